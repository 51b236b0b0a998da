/*
 * Drives the SDK's own account login: choosing between the password dialog and saved-credential
 * auto login, sending login requests, and finishing a successful login. Both request paths store
 * the returned LoginReturn in TwBaseInfo.gSessionObj before calling startFloatViewService, which
 * relies on it to build the login JSON handed to TWSDK.onEltatorLoginResult. The class is a lazily
 * created singleton whose constructor creates the SystemService and LoginService used by init and
 * startUploadInfo. init sets up the private key and device ID in ApplicationContext before
 * startAutoLogin sends its request.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwLoginDialog;
import com.eltator.gamesdk.dialog.TwRegisterQuickDialog;
import com.eltator.gamesdk.dialog.TwSwiAccountLoadingDialog;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import org.json.JSONObject;

public class TwLoginControl {

    private static final String TAG = "TwLoginControl";
    /**
     * Only stored and returned through setmHandler and getmHandler; nothing here posts to it.
     */
    private static Handler mHandler;

    /**
     * Static, but assigned in the private constructor, so they exist only after getInstance has
     * run once.
     */
    private static SystemService mSystemService;
    private static LoginService mLoginService;
    private static TwLoginControl mLoginControl = null;

    /**
     * Kept across calls so the same dialog is shown or dismissed; prev holds whatever fragment is
     * registered under the logindialog tag at that moment.
     */
    private TwLoginDialog loginDialog;
    private Fragment prev;
    private boolean isautologin;


    /**
     * These three are filled in startFloatViewService just before they go into the login JSON.
     */
    private String mDeviceId;
    private String mAgentId;
    private String mSiteId;
    private boolean issavePsd = true;


    /**
     * 单例
     */
    private TwLoginControl() {
        mSystemService = new SystemService();
        mLoginService = new LoginService();
    }


    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }
        return mLoginControl;
    }

    /**
     * 按照分包的规则组装json
     *
     * @param uname
     * @param sessionid
     * @param uid
     * @param deviceId
     * @param agent_id
     * @param site_id
     * @param platflag
     * @return
     */
    private JSONObject getEltatorLoginParam(String uname, String sessionid, String uid, String deviceId, String agent_id, String site_id, String platflag) {
        // A failing put is only printed, so the caller can receive a partly filled object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", uname);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("uid", uid);
            jsonObject.put("uuid", deviceId);
            jsonObject.put("agent_id", agent_id);
            jsonObject.put("site_id", site_id);
            jsonObject.put("platflag", platflag);// 传递给分包方的登陆标识
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    /* 免密登录提示 */
    private void initAutoLogin(final Activity activity) {
        // The loading dialog shows the saved account; its callbacks either switch to the password
        // dialog or, on timeout, log in with the saved credentials.
        TwSwiAccountLoadingDialog twSwiAccountLoadingDialog = new TwSwiAccountLoadingDialog(
                new TwSwiAccountCallBack() {
                    @Override
                    public void swiAccount() {
                        TwFloatView.getInstance().onDestroyFloatView();
                        // The dialog toggles: created and shown the first time, shown again when
                        // no fragment carries the logindialog tag, and dismissed when one does.
                        if (loginDialog == null) {
                            loginDialog = new TwLoginDialog();
                            loginDialog.show(activity.getFragmentManager(), "logindialog");
                        } else {
                            prev = activity.getFragmentManager().findFragmentByTag("logindialog");
                            if (prev == null) {
                                loginDialog.show(activity.getFragmentManager(), "logindialog");
                            } else {
                                loginDialog.dismissAllowingStateLoss();
                            }
                        }

                    }

                    @Override
                    public void timeOutLogin() {
                        final String name = TwUtils.getStringKeyForValue(activity, "eltator_account");
                        final String pwd = TwUtils.getStringKeyForValue(activity, "eltator_password");
                        int loginType = 1;
                        // A 32-character stored password is sent as type 2 and any other length as
                        // type 1; for example an 8-character password gives type 1.
                        if (pwd.length() == 32) {
                            loginType = 2;
                        }
                        TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", name)
                                .addParams("pwd", pwd).addParams("type", loginType + "").build()
                                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                                    @Override
                                    protected void onError(int code, String message) {
                                        TwLoadingDialog.cancelDialogForLoading();
                                        ToastUtils.toastShow(activity, message);
                                    }

                                    @Override
                                    protected void onNext(LoginReturn loginReturnObj) {
                                        // The session must be stored before startFloatViewService,
                                        // which reads it to build the login JSON.
                                        TwBaseInfo.gSessionObj = loginReturnObj;
                                        startFloatViewService(activity, name, pwd, true);
                                    }
                                });
                    }
                }, TwUtils.getStringKeyForValue(activity, "eltator_account"));
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(twSwiAccountLoadingDialog, activity.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    public static void setmHandler(Handler handler) {
        mHandler = handler;
    }

    public void init(Context context) {
        // Setup runs only while the UDID or private key is missing; a failed key fetch is printed
        // and the UDID is still set, so a later call tries the key again.
        if (ApplicationContext.shareContext().UDID == null
                || ApplicationContext.shareContext().privateKey == null) {
            try {
                String privateKey = mSystemService.getPrivateKey(TwBaseInfo.gAppId);
                ApplicationContext.shareContext().constructPrivateKey(privateKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
        }
    }

    /* 需要输入密码登录 */
    public void login(final Activity activity, final boolean isFrontFragment, String info) {
        // Both floats are hidden before any login UI appears.
        TwFloatView.getInstance().onDestroyFloatView();
        TwDeeplinkFloat.getInstance().hideLinkFloat();
        // Auto login needs the isautologin preference set and both a saved account and password;
        // otherwise the password dialog is toggled the same way as in initAutoLogin.
        if ((boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))&&!TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {

            initAutoLogin(activity);
        } else {
            if (loginDialog == null) {
                loginDialog = new TwLoginDialog();
                loginDialog.show(activity.getFragmentManager(), "logindialog");
            } else {
                prev = activity.getFragmentManager().findFragmentByTag("logindialog");

                if (prev == null) {
                    loginDialog.show(activity.getFragmentManager(), "logindialog");
                } else {
                    loginDialog.dismissAllowingStateLoss();
                }
            }
        }

    }

    /* 静默登录 */
    public void startAutoLogin(final Context context, final String name, final String password,
                               final boolean isSign) {
        try {
            // init runs first so ApplicationContext has its key and UDID before the request.
            init(context);
            int loginType = 1;
            // A null password throws here and is caught below, so no request is sent.
            if (password.length() == 32) {
                loginType = 2;
            }
            TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", name)
                    .addParams("pwd", password).addParams("type", loginType + "").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onError(int code, String message) {
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(TwBaseInfo.gContext, message);
                        }

                        @Override
                        protected void onNext(LoginReturn loginReturnObj) {
                            TwBaseInfo.gSessionObj = loginReturnObj;
                            // When isSign is false only the session is stored; the register path
                            // alone shows the quick-register dialog and finishes login using the
                            // savepsd preference, default true.
                            if (isSign) {
                                TwRegisterQuickDialog signDialog = new TwRegisterQuickDialog(context,
                                        name, password);
                                // TwBaseInfo.gContext must be an Activity for this cast and for
                                // the startFloatViewService call below.
                                FragmentTransaction ft = ((Activity) TwBaseInfo.gContext).getFragmentManager()
                                        .beginTransaction();
                                ft.add(signDialog, "SignDialog");
                                ft.commitAllowingStateLoss();
                                startFloatViewService((Activity) TwBaseInfo.gContext, name, password,
                                        (boolean) SPUtils.get(TwBaseInfo.gContext, "savepsd", true));

                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 登录成功用于悬浮框创建和其他登录请求 */
    public void startFloatViewService(final Activity activity, final String name, final String pwd,
                                      boolean isSavePsd) {
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        Log.i("eltator", "mAgentId = " + mAgentId);
        Log.i("eltator", "mSiteId = " + mSiteId);
        mDeviceId = Util.getDeviceParams(activity);

        TwLoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        // Credentials are saved only when both name and password are non-empty; isSavePsd is
        // passed on to LoginInfoUtils.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {

            // 保存登录数据在本地
            LoginInfoUtils.addLoginInfoToSDCard(activity, name, pwd, isSavePsd);
        }

        // 创建悬浮球悬浮窗
        TwFloatView.getInstance().startFloatView(activity);

        // Layout and view IDs are looked up by resource name through TwUtils.addRInfo, so these
        // names must exist among the packaged resources.
        View toastRoot = LayoutInflater.from(activity).inflate(
                TwUtils.addRInfo("layout", "eltator_dialog_swiaccountloading"), null);
        TextView tv = (TextView) toastRoot.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
        tv.setText("亲爱的" + name + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(toastRoot);
        toast.show();
        // Account fields come from gSessionObj rather than from the name and pwd arguments.
        final JSONObject jsonObject = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(),
                TwBaseInfo.gSessionObj.getSessionid(), TwBaseInfo.gSessionObj.getUid(), mDeviceId, mAgentId, mSiteId,
                "1");

        TWSDK.getInstance().onEltatorLoginResult(jsonObject);

    }

    /* 登录成功后调用 */
    public int startUploadInfo(String name, String severid) {
        // -1 is returned when LoginService throws; otherwise its result code is passed through.
        int confirmcode = -1;
        try {
            confirmcode = mLoginService.uploadGameInfo(name, TwBaseInfo.gAppId, severid);
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "UploadInfo:" + confirmcode);
        return confirmcode;
    }

}
