/*
 * Shows a freshly quick-registered account name and password and closes on the confirm button. The
 * constructor only stores the name and password. initView binds them into the two hint texts and
 * hooks up the button.
 */
package com.eltator.gamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 快速注册成功后的提示（注册后自动登录成功时弹出）：显示新账号和它的密码，请玩家记下；点确定关闭。
 */
public class TwRegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    private String mName;
    private String mPassword;
    private TextView eltator_account_hint;
    private TextView eltator_psd_hint;
    private Button eltator_btn_register_sure;

    public TwRegisterQuickDialog(Context context, String name, String password) {
        mName = name;
        mPassword = password;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        eltator_account_hint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_account_hint"));
        eltator_psd_hint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"));
        eltator_btn_register_sure = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_register_sure"));
        // Values are shown as passed, so a null name or password appears as the text "null" after
        // its label.
        eltator_account_hint.setText("账号：" + mName);
        eltator_psd_hint.setText("密码：" + mPassword);
        eltator_btn_register_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button dismisses; a click from any other view does nothing.
        if (v == eltator_btn_register_sure) {
            dismiss();
        }
    }
}
