package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommenHttpResult;

/**
 * 忘记密码：填账号和账号绑定的手机号，提交给服务器（getpwd_mobile_code，向绑定的手机发送找回密码的验证码），
 * 服务器的回答以提示显示；成功后关闭，失败（账号不存在、手机号不一致……）留在本框。
 */
public class TwForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText eltator_input_account;
    private EditText eltator_input_phone;
    private Button eltator_btn_submit;
    private ImageView eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        eltator_input_account = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_account"));
        eltator_input_phone = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_phone"));
        eltator_btn_submit = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_submit"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_btn_submit.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_submit) {
            String uname = eltator_input_account.getText().toString().trim();
            String phone = eltator_input_phone.getText().toString().trim();
            if (TextUtils.isEmpty(uname)) {
                ToastUtils.toastShow(mContext, "请输入账号");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(mContext, "请输入绑定的手机号");
            } else {
                TwHttpUtils.getInstance().postBASE_URL()
                        .addDo("getpwd_mobile_code")
                        .addParams("uname", uname)
                        .addParams("phone", phone)
                        .isShowprogressDia(true, mContext)
                        .build()
                        .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                            @Override
                            protected void onError(int code, String message) {
                                ToastUtils.toastShow(mContext, message);
                            }

                            @Override
                            protected void onNext(CommenHttpResult result) {
                                ToastUtils.toastShow(mContext, result.getMsg());
                                dismissAllowingStateLoss();
                            }
                        });
            }
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }
}
