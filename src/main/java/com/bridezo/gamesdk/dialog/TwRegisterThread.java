/*
 * Runs account registration and random-account fetching off the main thread for a login dialog,
 * then acts on the result on the main thread. toRegister reads the two text fields, shows a
 * progress dialog, calls the login control's register routine in the background and maps its
 * integer code to a toast plus a code for the app-level register handler. On success it takes a
 * screenshot, closes the login dialog and, when the control center's continue flag is set, stores
 * the credentials and passes on to the control center's post-registration step with a fresh login
 * progress dialog. getRandomAccount fills the fields with a server-issued name and password and
 * signals the caller's handler.
 */
package com.bridezo.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.net.model.FastRegResult;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwScreenShortUtils;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;

import java.io.IOException;

public class TwRegisterThread {

    private EditText mAccount;
    private EditText mPassword;

    private Context mContext;
    private Dialog mProgressdialog;
    /**
     * Caller's handler; getRandomAccount sends it HANDLER_ERROR or HANDLER_GET_RANDOMACCOUNT.
     */
    private Handler mHandler;

    private AsyncTask<Void, Integer, Integer> mRegisterAsyncTask;

    //是否正在注册
    private boolean isRegistering = false;

    /**
     * The context must be an Activity whenever registration can succeed, because screenShort casts
     * it.
     */
    public TwRegisterThread(Context context, EditText accEdit, EditText pwdEdit, Handler handler) {
        super();
        mProgressdialog = null;
        mRegisterAsyncTask = null;
        mContext = context;
        mAccount = accEdit;
        mPassword = pwdEdit;
        mHandler = handler;
    }

    //注册方法，显示注册进度框，后台线程调用注册
    public void toRegister() {
        // Further calls are ignored until onPostExecute clears the flag, so only one registration
        // runs at a time.
        if (!isRegistering){
            isRegistering = true;
            // The continue flag is set before starting; if it is still set when success returns,
            // the flow goes on to login.
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(mContext, TwUtils.addRInfo("style", "jyw_LoginDialog"), mContext.getString(TwUtils.addRInfo("string", "jyw_is_registering")));
            mProgressdialog.show();
            mRegisterAsyncTask = new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... arg0) {
                    // Returns the raw result code that onPostExecute switches on.
                    return TwLoginControl.getInstance().startRegister(mContext, mAccount.getText().toString(), mPassword.getText().toString());
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // The dialog is closed and the guard cleared first, so every outcome allows
                    // another attempt.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isRegistering = false;

                    Log.i("eltator", "register result code is " + result);//打印注册结果

                    //根据注册结果处理
                    switch (result) {
                        case -95://该账户已经存在
                            Toast.makeText(mContext, TwUtils.addRInfo("string", "jyw_register_already_exist"), Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case -93://未知错误
                            Toast.makeText(mContext, TwUtils.addRInfo("string", "jyw_unknown_error"), Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case -92://注册成功
                            // The screenshot is taken before the login dialog is dismissed.
                            screenShort();
                            TwLoginDialog.getInstance().dismiss();
                            Toast.makeText(mContext, TwUtils.addRInfo("string", "jyw_register_success"), Toast.LENGTH_SHORT).show();
                            if (TwControlCenter.getInstance().isContinue()) {
                                //设置为正在登录
                                mProgressdialog = new CustProgressDialog(mContext, TwUtils.addRInfo("style", "jyw_LoginDialog"), mContext.getString(TwUtils.addRInfo("string", "jyw_is_logining")));
                                // The new dialog is handed to the control center rather than shown
                                // here.
                                TwControlCenter.getInstance().setmDialog(mProgressdialog);
                                // Credentials are saved before registerSuccess is called with
                                // them.
                                TwLoginControl.addInfoToSharePreferences(mContext, mAccount.getText().toString(), mPassword.getText().toString());
                                TwControlCenter.getInstance().registerSuccess(mContext, mAccount.getText().toString(), mPassword.getText().toString(), true);
                            } else {
                                // When the flag was cleared, no login follows, and the flag is set
                                // back to true for the next attempt.
                                TwControlCenter.getInstance().setContinue(true);
                            }
                            callRegisterListener(0);
                            break;
                        // This case uses a different toast helper, with the string resolved
                        // through getString.
                        case -1000:
                            ToastUtils.toastShow(mContext,mContext.getString(TwUtils.addRInfo("string", "jyw_drvice_forbidden")));
                            callRegisterListener(-260);
                            break;

                        case -99://网络异常
                            Toast.makeText(mContext, TwUtils.addRInfo("string", "jyw_network_error"), Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case -94://输入的格式有误
                            Toast.makeText(mContext, TwUtils.addRInfo("string", "jyw_input_form_error"), Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        default:
                            callRegisterListener(-260);
                            break;
                    }
                    super.onPostExecute(result);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            mRegisterAsyncTask.execute();
        }
    }


    //回调接口提醒应用注册结果
    private void callRegisterListener(int result) {
        // The listener is static and may be null; then the result is dropped.
        if (EltaTorCallBackListener.mRegisterListener != null) {
            EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(result);
        }
    }

    /**
     * Last random account that came back with a non-empty name.
     */
    private FastRegResult fastResult;

    //获取一个随机账号
    public void getRandomAccount() {

        AsyncTask<Void, Integer, FastRegResult> asyncTask = new AsyncTask<Void, Integer, FastRegResult>() {

            @Override
            protected FastRegResult doInBackground(Void... arg0) {
                return TwLoginControl.getInstance().getRandomAccount(mContext);
            }

            @Override
            protected void onPostExecute(FastRegResult result) {
                // A null result counts as a network failure: toast plus HANDLER_ERROR.
                if (result == null) {
                    Toast.makeText(mContext, "网络异常，请检查后重试！", Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(Constants.HANDLER_ERROR);
                } else {
                    com.bridezo.gamesdk.log.Log.i("nof","result: " + result.getUname());
                    if (result != null) {
                        // An empty name does nothing: no field change, no toast and no handler
                        // message.
                        if(!TextUtils.isEmpty(result.getUname())){
                            fastResult = result;
                            // Either field may be null; the other is still filled.
                            if (mAccount != null)
                                mAccount.setText(result.getUname());
                            if (mPassword != null)
                                mPassword.setText(result.getPwd());

                            // The handler is told only after both fields hold the new values.
                            mHandler.sendEmptyMessage(Constants.HANDLER_GET_RANDOMACCOUNT);
                            if(fastResult != null && fastResult.getUname() != null){
                                // Same continue-flag handling as registration, but only the login
                                // dialog is prepared here.
                                if (TwControlCenter.getInstance().isContinue()) {
                                    //设置为正在登录
                                    mProgressdialog = new CustProgressDialog(mContext, TwUtils.addRInfo("style", "jyw_LoginDialog"), mContext.getString(TwUtils.addRInfo("string", "jyw_is_logining")));
                                    TwControlCenter.getInstance().setmDialog(mProgressdialog);
                                } else {
                                    TwControlCenter.getInstance().setContinue(true);
                                }
                            }else{
                                Toast.makeText(mContext, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    super.onPostExecute(result);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Result of the last screenshot attempt; decides whether the toast is shown.
     */
    private boolean mIsScreenShort;

    private void screenShort() {
        try {
            // An IOException leaves the flag false, so no toast is shown.
            TwScreenShortUtils.copytocustompicturelib((Activity) mContext);
            mIsScreenShort = true;
        } catch (IOException e) {
            e.printStackTrace();
            mIsScreenShort = false;
        }
        if (mIsScreenShort) {
            ToastUtils.toastShowInLoginDialog(mContext, "账号密码已经截图保存到手机相册");
        }
    }
}
