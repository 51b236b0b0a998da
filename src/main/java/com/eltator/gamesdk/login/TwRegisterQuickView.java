/*
 * Provides a quick-registration panel. One tap asks the server for a generated account name and
 * password and fills them into two fields. The register button then submits those field values as
 * a new account. Both requests go through the shared HTTP builder and finish in a callback typed
 * on FastRegResult. On a successful registration the two checkbox states are saved to preferences,
 * and then control passes to TwControlCenter.registerSuccess with the trimmed credentials.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.bridezo.gamesdk.net.model.FastRegResult;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 快捷注册
 */

public class TwRegisterQuickView extends FrameLayout {

    /**
     * Root of the inflated layout. Every view lookup in initView goes through it, so it must be
     * assigned before initView runs.
     */
    private View mView;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private TextView eltator_tv_quick_register;
    /**
     * Host activity used for dialogs, toasts and preference writes. Both constructors set it
     * before initView is called.
     */
    private Activity mActivity;
    private CheckBox eltator_cb_register_remember_psd;
    private CheckBox eltator_cb_register_auto_login;

    public TwRegisterQuickView(Activity context) {
        super(context);
        this.mActivity = context;
        // The layout is found by name at runtime through TwUtils.addRInfo and attached to this
        // frame. This must happen before initView looks up child views.
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
        initView();
    }

    public TwRegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
        this.mActivity = context;
        initView();
    }
    /**
     * Fetches a generated account: shows a loading dialog, posts the fastreg action, and on
     * success writes the returned name and password into the two fields so initRegister can submit
     * them. On error the fields are left as they were.
     */
    private void initData() {
        TwLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("fastreg")
                .addParams("cplaceid", "cplaceid")
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class){

                    @Override
                    protected void onError(int ret, final String msg) {
                        // The dialog is cancelled here too because Callback.onAfter does not
                        // dismiss it when the response fails to parse and arrives on this path
                        // with its local error message.
                        TwLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, msg);
                    }

                    @Override
                    protected void onNext(FastRegResult fastRegResult) {
                        TwLoadingDialog.cancelDialogForLoading();
                        Log.i("eltator",fastRegResult.toString());
                        mEtaccount_login_account.setText(fastRegResult.getUname());
                        mEtAccountLoginPassword.setText(fastRegResult.getPwd());
                        //让密码明文显示
                        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                });
    }

    /**
     * Binds the views by resource name and wires the two click paths: the text view fetches
     * credentials and the button submits them. The checkboxes are only read later, when
     * registration succeeds.
     */
    private void initView() {
        mEtaccount_login_account = (EditText)mView. findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initRegister();
            }
        });

        eltator_tv_quick_register = (TextView) mView.findViewById(TwUtils.addRInfo("id", "eltator_tv_quick_register"));
        eltator_tv_quick_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        eltator_cb_register_remember_psd = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_remember_psd"));
        eltator_cb_register_auto_login = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_auto_login"));
    }

    /**
     * Submits the current field contents as a new account. The account check runs first, so when
     * both fields are empty only the account message shows. The password check runs only when an
     * account is present.
     */
    protected void initRegister() {
        if(TextUtils.isEmpty(mEtaccount_login_account.getText())){
            ToastUtils.toastShow(mActivity, "未获取账号");
        }else if(TextUtils.isEmpty(mEtAccountLoginPassword.getText())){
            ToastUtils.toastShow(mActivity,"未获取密码");
        }else{

            // Values are trimmed before sending, so leading or trailing spaces in the fields are
            // not sent to the server.
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("reg")
                    .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                    .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                    .addParams("cplaceid", "")
                    .addParams("adid", "")
                    .addParams("server_id", "1")
                    .addParams("reg_type", "1")
                    .isShowprogressDia(true,mActivity)
                    .build()
                    .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                            ToastUtils.toastShow(getContext(),msg);
                        }

                        // The fields are read again when the reply arrives rather than captured at
                        // submit time, so the credentials passed on are whatever the fields hold
                        // at that moment. Both flags are stored before registerSuccess is called.
                        @Override
                        protected void onNext(FastRegResult fastRegResult) {
                            //自动登录
                            SPUtils.put(mActivity, "isautologin", eltator_cb_register_auto_login.isChecked());
                            //记住密码
                            SPUtils.put(mActivity, "savepsd", eltator_cb_register_remember_psd.isChecked());
                            //注册成功
                            TwControlCenter.getInstance().registerSuccess(mActivity,
                                    mEtaccount_login_account.getText().toString().trim(),
                                    mEtAccountLoginPassword.getText().toString().trim(),
                                    true);
                        }
                    });
        }
    }
    /**
     * Only delegates to the superclass; all view setup happens in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
