/*
 * Recovers a password in two button steps. The submit button checks the account and phone, then
 * posts getpwd_mobile_code; on success it stores the session id and makes the code, new-password
 * and set-password views visible. The set-password button posts getpwd_mobile_check and sends
 * getpwd_mobile_reset only inside that request's success callback. All requests go through post,
 * and every refusal reaches a ShowRefusal as a toast. sessionid is the only state the two buttons
 * share.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommenHttpResult;

/**
 * 忘记密码：填账号和账号绑定的手机号，提交给服务器（getpwd_mobile_code，向绑定的手机发送找回密码的验证码）；
 * 发送后本框显示验证码和新密码两栏，设置密码时先验证验证码（getpwd_mobile_check），再重置密码（getpwd_mobile_reset）。
 * 服务器的回答以提示显示；重置成功后关闭，失败（账号不存在、手机号不一致、验证码错误……）或有空栏时留在本框。
 */
public class TwForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText eltator_input_account;
    private EditText eltator_input_phone;
    private Button eltator_btn_submit;
    private ImageView eltator_iv_close_dia;
    private EditText eltator_forgetpwd_code_edit;
    private EditText eltator_input_newpsd;
    private Button eltator_btn_set_psd;
    // getpwd_mobile_code 回答的会话，验证和重置时带上
    private String sessionid;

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
        eltator_forgetpwd_code_edit = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_forgetpwd_code_edit"));
        eltator_input_newpsd = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd"));
        eltator_btn_set_psd = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_psd"));
        eltator_btn_submit.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_btn_set_psd.setOnClickListener(this);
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
                post("getpwd_mobile_code", new ShowRefusal() {
                    @Override
                    protected void onNext(CommenHttpResult result) {
                        ToastUtils.toastShow(mContext, result.getMsg());
                        sessionid = result.getSessionid();
                        eltator_forgetpwd_code_edit.setVisibility(View.VISIBLE);
                        eltator_input_newpsd.setVisibility(View.VISIBLE);
                        eltator_btn_set_psd.setVisibility(View.VISIBLE);
                    }
                }, "uname", uname, "phone", phone);
            }
        } else if (v == eltator_btn_set_psd) {
            // The account is read again at click time and passed to both chained requests. It is
            // final so the inner callbacks can capture it.
            final String uname = eltator_input_account.getText().toString().trim();
            String code = eltator_forgetpwd_code_edit.getText().toString().trim();
            final String newpwd = eltator_input_newpsd.getText().toString().trim();
            // Only the code and the new password are checked here; the account field is not
            // validated again before the requests.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(newpwd)) {
                ToastUtils.toastShow(mContext, "请输入验证码和新密码");
            } else {
                post("getpwd_mobile_check", new ShowRefusal() {
                    @Override
                    protected void onNext(CommenHttpResult result) {
                        // The reset is sent only after the check succeeds, using the same
                        // phpsessid. If the check is refused, ShowRefusal shows the message and
                        // the reset never runs.
                        post("getpwd_mobile_reset", new ShowRefusal() {
                            @Override
                            protected void onNext(CommenHttpResult result) {
                                ToastUtils.toastShow(mContext, result.getMsg());
                                // This runs from a network callback, which may arrive after the
                                // host has saved its state. dismissAllowingStateLoss does not
                                // throw in that case, unlike dismiss.
                                dismissAllowingStateLoss();
                            }
                        }, "uname", uname, "newpwd", newpwd, "phpsessid", sessionid);
                    }
                }, "uname", uname, "code", code, "phpsessid", sessionid);
            }
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    /** Posts the action with these name/value pairs; the server's answer goes to answer. */
    private void post(String action, ShowRefusal answer, String... params) {
        // params are read as name/value pairs. For example, ("uname", "a", "phone", "1") adds
        // uname=a and phone=1. Callers must pass an even count, because with an odd count the read
        // of params[i + 1] goes past the end of the array.
        TwHttpRequestBuilder request = TwHttpUtils.getInstance().postBASE_URL().addDo(action);
        for (int i = 0; i < params.length; i += 2) {
            request.addParams(params[i], params[i + 1]);
        }
        request.isShowprogressDia(true, mContext).build().execute(answer);
    }

    /** A refusal of the server shows as a toast, and the dialog stays. */
    private class ShowRefusal extends CallBackAdapter<CommenHttpResult> {

        /**
         * Only onError is defined here; each caller supplies its own onNext.
         */
        ShowRefusal() {
            super(CommenHttpResult.class);
        }

        @Override
        protected void onError(int code, String message) {
            ToastUtils.toastShow(mContext, message);
        }
    }
}
