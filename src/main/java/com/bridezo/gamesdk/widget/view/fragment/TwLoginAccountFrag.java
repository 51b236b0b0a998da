/*
 * A login form view that inflates its layout into itself, finds the login button and the account
 * and password fields by resource names resolved at runtime, and on a button tap checks the two
 * fields in order, showing a toast that prompts for the first empty one.
 */
package com.bridezo.gamesdk.widget.view.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bridezo.gamesdk.utils.ToastUtil;
import com.bridezo.gamesdk.utils.TwUtils;

public class TwLoginAccountFrag extends FrameLayout implements View.OnClickListener {
    private View mParentView;
    private Button mLoginButton;
    private EditText mAccount;
    private EditText mPassWord;
    private Activity mActivity;

    public TwLoginAccountFrag(Activity context) {
        super(context);
        mActivity = context;
        // The layout is attached to this frame, and the returned view is what initView searches,
        // so initView must run after inflate.
        mParentView = inflate(context,
                TwUtils.addRInfo("layout", "jyw_login_account"),
                this);
        initView();
    }

    public TwLoginAccountFrag(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        mParentView = inflate(context,
                TwUtils.addRInfo("layout", "jyw_login_account"),
                this);
        initView();
    }

    private void initView() {
        mLoginButton = (Button) mParentView.findViewById(TwUtils.addRInfo("id", "jyw_account_login_log"));
        mAccount = (EditText) mParentView.findViewById(TwUtils.addRInfo("id", "jyw_account_login_account"));
        mPassWord = (EditText) mParentView.findViewById(TwUtils.addRInfo("id", "jyw_account_login_password"));
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginButton) {
            String account = mAccount.getText().toString();
            String password = mPassWord.getText().toString();
            // Account is checked before password, so when both are empty only the account prompt
            // appears.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show("请填写账号");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show("请填写密码");
            }
        }
    }
}
