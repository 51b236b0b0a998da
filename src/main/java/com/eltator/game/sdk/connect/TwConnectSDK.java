/*
 * Routes a game's login, logout, payment, exit and Activity lifecycle calls either to the official
 * in-house flow or to a third-party channel plugin, with isEltator() choosing the path from the
 * configured channel id and the platform flag from the login-type request. initSDK must run first:
 * it loads app id, key and channel id from manifest metadata into TwBaseInfo, registers
 * mSDKListener with TWSDK and starts the login-type request. Results from either path come back
 * through mSDKListener, which maps numeric codes onto the game's TwSDKCallBack. Payment runs in
 * stages: sdkPay fetches an order on an AsyncTask, onGetOrder copies order data into the params,
 * and doPay asks the server which platform takes the payment. The lifecycle methods forward
 * straight to TWSDK.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.order.TWOrder;
import com.eltator.game.sdk.order.TWOrderUtils;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.dialog.TwNoticeBeforeLoginDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.eltator.gamesdk.net.model.WxPlatform;
import com.eltator.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.EltatorManage;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

/**
 * Bridges the game to either the official login/pay flow or a third-party channel SDK. Which path
 * applies is decided by isEltator(), and that answer can change once the login-type request
 * returns.
 */
public class TwConnectSDK {
    /**
     * Runtime class name, sent as the tag with the info and error reports made through
     * SystemService.
     */
    private final String TAG = getClass().toString();
    private final int mMaxPrice = 10000;
    /**
     * Platform values: "0" sends login and pay to the channel plugins, and "1" is compared with
     * both the channel id and the server's platform flag in isEltator().
     */
    private final String THIRDPLATFORM = "0";
    private final String TWPLATFORM = "1";
    /**
     * Starts as "0", so until a login-type reply arrives only the channel id decides isEltator().
     * Each successful reply overwrites it with the server's platform value.
     */
    private String mLoginPlatformFlag = "0";
    private static TwConnectSDK mInstance;
    /**
     * True while an OrderTask is running. It is cleared in onPostExecute, so sdkPay starts no
     * second order meanwhile.
     */
    private boolean isGetOreder = false;
    /**
     * True only after a successful login-type reply. While it is false, sdkLogin fetches the type
     * again instead of logging in.
     */
    private boolean isGetLoginType = false;
    /**
     * Records a login asked for before the login type was known, so the next successful reply can
     * perform it.
     */
    private boolean isLoginAfter = false;
    /**
     * The game's callback, stored by initSDK. Every result branch of mSDKListener forwards to it.
     */
    private static TwSDKCallBack mSDKCallBack;
    private TWPayParams mPayParams;
    /**
     * Both ids are filled by setAppInfo during initSDK.
     */
    public String mDeviceId;
    public String mAgentId;
    /**
     * Registered with TWSDK in initSDK. Codes 1 and 2 are init results, 8 is logout, 10, 11 and 33
     * are pay results and 34 is exit. Any other code is logged and otherwise ignored.
     */
    private TWSDKListener mSDKListener = new TWSDKListener() {

        @Override
        public void onAuthResult(TwUser result) {
            // On success the game hears of the login first, and only the official path then
            // requests the announcement. On failure the server gets an error report, and the game
            // gets no login callback.
            if (result.isSuc()) {
                mSDKCallBack.onLoginResult(result);
                if (isEltator()) {
                    startAnnouncementDia();
                }
            } else {
                SystemService.getInstance().upErrorToServerThread(TAG, "onAuthResult(final TWUToken authResult) get Token fail !");
            }
        }

        @Override
        public void onResult(int code, String msg) {
            Log.i("eltator", "code : " + code + ",message : " + msg);
            if (isEltatorPayCallBack(code)) {
                return;
            }
            Log.i("eltator", "code1 : " + code + ",message1 : " + msg);
            switch (code) {
                case 1:
                case 2:
                    mSDKCallBack.onInitResult(code);
                    break;

                case 8:
                    // gContext is null until setAppInfo runs, so the auto-login flag is cleared
                    // only once the app info is loaded. After that the float view is removed and
                    // the cached user is wiped before the game is told.
                    if (TwBaseInfo.gContext != null) {
                        SPUtils.put(TwBaseInfo.gContext, "isautologin", false);
                    }
                    TwFloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;

                case 10:
                case 11:
                case 33:
                    // Set before forwarding, so a repeat of a pay code on the official path is
                    // dropped by isEltatorPayCallBack.
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    break;
                case 34:
                    // Exit is always reported as true. An exception thrown by the game's handler
                    // is caught and logged, so it does not escape into TWSDK.
                    try {
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("eltator", "退出异常");
                    }
                    break;
            }
        }
    };

    public TwConnectSDK() {
    }

    /**
     * Runs on the UI thread from onGetOrder, with params that already carry the order id. The
     * request is signed with MD5 of the app id, the whole-second time and the channel id,
     * concatenated. For example, app id "100", time 1234 and channel "5" hash the string
     * "10012345".
     */
    private void doPay(final Activity activity, final TWPayParams params) {
        long time = System.currentTimeMillis() / 1000;
        TwHttpUtils.getInstance().post().url("https://www.game-sdk.example/api/h5/sdk_state.php")
                .addDo("pay")
                .overWriteSign(MD5.getMD5String(TwBaseInfo.gAppId
                        + time
                        + TwBaseInfo.gChannelId))
                .addParams("json", "1")
                .overWriteTime(String.valueOf(time))
                .addParams("platform",
                        TwBaseInfo.gChannelId).build().execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
            @Override
            protected void onNext(WxPlatform result) {
                Log.i("eltator", "result: " + result.getPlatform());
                // Amounts above mMaxPrice (10000) are refused with a toast, and no payment UI
                // opens. Platform "0" pays through the channel's pay plugin.
                if (params.getPrice() > mMaxPrice) {
                    ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
                } else if (THIRDPLATFORM.equals(result.getPlatform())) {
                    EltatorPay.getInstance().pay(params);
                } else {
                    eltatorPay(activity);
                }
            }

            @Override
            protected void onError(int code, String e) {
                // A request error only shows its message. No pay code reaches the game, and the
                // order stays unpaid.
                ToastUtils.toastShow(activity, e);

            }
        });

    }

    /**
     * Creates the shared instance on the first call, with no locking.
     */
    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    /**
     * Called from initSDK, and again from sdkLogin while the type is unknown. It uses the same
     * signing scheme as doPay, and each success calls TWSDK onResult(1) once more.
     */
    private void getLoginType(final Activity activity) {
        long time = System.currentTimeMillis() / 1000;
        TwHttpUtils.getInstance().post().url("https://www.game-sdk.example/api/h5/sdk_state.php")
                .addDo("login")
                .overWriteSign(MD5.getMD5String(TwBaseInfo.gAppId
                        + time
                        + TwBaseInfo.gChannelId))
                .overWriteTime(String.valueOf(time))
                .addParams("json", "1")
                .addParams("platform",
                        TwBaseInfo.gChannelId).build()
                .execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
                    @Override
                    protected void onNext(WxPlatform result) {
                        isGetLoginType = true;
                        mLoginPlatformFlag = result.getPlatform();
                        Log.i("eltator", "mLoginPlatformFlag is " + mLoginPlatformFlag);
                        // Code 1 is reported only after the login type is known. The game's init
                        // callback therefore comes after mLoginPlatformFlag is set, and isEltator()
                        // is settled from then on.
                        TWSDK.getInstance().onResult(1, "init success");
                        if (isLoginAfter) {
                            sdkLogin(activity);
                            isLoginAfter = false;
                        }
                    }

                    @Override
                    protected void onError(int code, String e) {
                        // A failure leaves the type unknown, so the next sdkLogin retries the
                        // request. No init code is sent on this path.
                        isGetLoginType = false;
                        ToastUtils.toastShow(activity, e);

                    }
                });

    }

    /**
     * Only third-party channels are asked about exit support. Whenever isEltator() is true this
     * returns false.
     */
    private boolean isSupportExit() {
        if (!isEltator()) {
            return EltatorUser.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * Third-party pay codes always pass. On the official path, codes 10, 11 and 33 are dropped
     * while ISPAYCALLBACK is true.
     */
    private boolean isEltatorPayCallBack(int code) {
        if (isEltator()) {
            if ((code == 10 || code == 33 || code == 11)) {
                return Constants.ISPAYCALLBACK;
            }
        }
        return false;
    }

    /**
     * Acts only while the official pay dialog is showing and the channel id is exactly "1". The
     * result is read from the "resultCode" extra, falling back to "pay_result" when that is empty.
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        if (Constants.TWPAYDIALOGSHOWING) {
            if (TwBaseInfo.gChannelId.equals("1")) {
                String result = "";
                if (data == null) {
                    Log.i("eltator", "data == null");
                } else {
                    String respCode = data.getExtras().getString("resultCode");
                    Log.i("eltator", "requestCode : " + requestCode);
                    Log.i("eltator", "resultCode : " + resultCode);
                    Log.i("eltator", "respCode : " + respCode);
                    if (TextUtils.isEmpty(respCode)) {
                        respCode = data.getExtras().getString("pay_result");
                    }
                    if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                        result = "支付成功";
                        TWSDK.getInstance().onResult(10, "pay success");
                    } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")
                            || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                        TWSDK.getInstance().onResult(33, "pay cancel");
                        result = "支付取消";
                    } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                        TWSDK.getInstance().onResult(11, "pay fail");
                        result = "支付失败";
                    }

                    // The event is posted whenever data is non-null. If no branch matched, for
                    // example for a code of "pending", no code goes to TWSDK and the event carries
                    // an empty message.
                    EventBus.getDefault().post(new
                            PayResultEvent(10032, result));
                }
            }
        }
    }

    private void setAppInfo(Activity activity) {
        // The int metadata value becomes its decimal string, and gContext keeps this Activity for
        // later dialogs and preferences.
        TwBaseInfo.gAppId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID") + "";
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY");
        TwBaseInfo.gContext = activity;
        // A missing or zero ELTATOR_CHANNELID falls back to channel 67. isEltator() treats 67 as
        // official, so an unconfigured app takes the official path.
        TwBaseInfo.gChannelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID") == 0 ? 67 + "" : TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID") + "";
        // Drops any session object held from before this init.
        TwBaseInfo.gSessionObj = null;
        mDeviceId = Util.getDeviceParams(activity);
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        Log.i("eltator", "gAppId " + TwBaseInfo.gAppId);
        // the app key itself is not written to the log
        Log.i("eltator", "gAppKey " + (TextUtils.isEmpty(TwBaseInfo.gAppKey) ? "empty" : "***"));
        Log.i("eltator", "gChannelId " + TwBaseInfo.gChannelId);
    }

    /**
     * Blanks every field of the cached user, then releases it in TWSDK. Nothing happens when no
     * user is held.
     */
    private void setUserInfoNull() {
        if (TWSDK.getInstance().getUser() != null) {
            TWSDK.getInstance().getUser().setExtension(null);
            TWSDK.getInstance().getUser().setSdkUserID(null);
            TWSDK.getInstance().getUser().setSdkUsername(null);
            TWSDK.getInstance().getUser().setSuc(false);
            TWSDK.getInstance().getUser().setToken(null);
            TWSDK.getInstance().getUser()
                    .setUserID(0);
            TWSDK.getInstance().getUser().setUsername(null);
            TWSDK.getInstance().setUserNull();
        }
    }

    /**
     * Sends the device id and opens the notice dialog only when show equals 1. The dialog is
     * attached to gContext cast to Activity, so gContext must still hold the Activity stored by
     * setAppInfo. No error handler is supplied.
     */
    private void startAnnouncementDia() {

        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("news")
                .addParams("device_id", Util.getDeviceParams(TwBaseInfo.gContext))
                .build().execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
            @Override
            protected void onNext(ShowPopImgData result) {
                if (result.getShow() == 1) {
                    TwNoticeBeforeLoginDialog dialog = new TwNoticeBeforeLoginDialog();
                    dialog.show(((Activity) TwBaseInfo.gContext).getFragmentManager(), result.getUrl());
                }
            }
        });

    }

    private void eltatorLogin(Activity activity) {
        TwLoginControl.getInstance().login(activity, false, "");
    }

    private void eltatorPay(Activity activity) {
        TwControlCenter.getInstance().pay(activity);
    }

    public TWPayParams getPayParams() {
        return mPayParams;
    }

    /**
     * setAppInfo must come first, because isEltator() reads gChannelId. The listener is set before
     * TWSDK init, so codes raised during init reach mSDKListener.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack call) {
        Log.e("eltator", "研发 initSDK");
        Log.e("eltator", "activity ： " + activity);
        setAppInfo(activity);
        EltatorManage.getInstance().activateGame(activity);
        mSDKCallBack = call;
        TWSDK.getInstance().setSDKListener(mSDKListener);
        // The channel SDK is initialised only for third-party channels. The result of isEltator()
        // here reflects only the channel id, because the login type is fetched afterwards.
        if (!isEltator()) {
            TWSDK.getInstance().init(activity);
        }
        getLoginType(activity);
        // Lifecycle onCreate is forwarded last, after any channel init and after the login-type
        // request has started.
        onCreate(savedInstanceState);
    }

    /**
     * 是否为官方渠道
     *
     * @return true --> 官方渠道 , false --> 三方渠道
     */
    public boolean isEltator() {
        // For example, channel "5" with flag "0" is third-party. If a later reply sets the flag to
        // "1", the same channel counts as official. Channels "1" and "67" are official whatever
        // the server returns.
        if (TwBaseInfo.gChannelId.equals(TWPLATFORM)
                || TwBaseInfo.gChannelId.equals("67")
                || mLoginPlatformFlag.equals(TWPLATFORM)) {
            return true;

        } else {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Official pay results are decoded before TWSDK sees the activity result.
        payActivityResult(requestCode, resultCode, data);
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        TWSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        TWSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onDestroy() {
        TWSDK.getInstance().onDestroy();
    }

    public void onGetOrder(final Activity activity, final TWPayParams params,
                           TWOrder order) {
        // A null order is ignored here. OrderTask already shows a toast for null before this
        // point.
        if (order != null) {
            params.setOrderID(order.getOrder());
            params.setExtension(order.getExtension());
            // Switches to the UI thread before doPay, because the pay UI it may open needs the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(activity, params);
                }
            });
        }
    }

    public void onNewIntent(Intent intent) {
        TWSDK.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        TWSDK.getInstance().onPause();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    public void onRestart() {
        TWSDK.getInstance().onRestart();
    }

    public void onResume() {
        TWSDK.getInstance().onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        TWSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onStart() {
        TWSDK.getInstance().onStart();
    }

    public void onStop() {
        TWSDK.getInstance().onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void sdkExit(Activity activity) {
        Log.i("eltator", "exit");
        // isSupportExit() is false whenever isEltator() is true, so every official session takes
        // this first branch and reports code 34 directly. Only third-party channels reach the
        // plugin's exit.
        if (isEltator() && !isSupportExit()) {
            Log.i("eltator", "onResultExit");
            TWSDK.getInstance().onResult(34, "exit success");
        } else {
            Log.i("eltator", "isSupportExit");
            EltatorUser.getInstance().exit();
        }
    }

    /**
     * When the login type is unknown, the login is deferred: the type is fetched again and the
     * reply runs sdkLogin. Once it is known, isEltator() picks between official login and the
     * channel plugin.
     */
    public void sdkLogin(Activity activity) {
        if (!isGetLoginType) {
            SystemService.getInstance().upInfoToServerThread(TAG,"getlogin type fail");
            isLoginAfter = true;
            getLoginType(activity);
        } else {
            if (isEltator()) {
                eltatorLogin(activity);
            } else {
                EltatorUser.getInstance().login();
            }
        }

    }

    /**
     * Third-party logout is left to the channel plugin, which reports back through mSDKListener.
     * The official path calls the server and sends code 8 only on success, so a request error
     * produces no logout code.
     */
    public void sdkLogout(final Activity activity) {
        Log.i("eltator", "logout");
        if (!isEltator()) {
            EltatorUser.getInstance().logout();
        } else {
            Log.i("eltator", "logout game inner");
            TwLoadingDialog.showDialogForLoading(activity, "正在注销", true);
            TwHttpUtils.getInstance()
                    .postBASE_URL().addDo("unlogin")
                    .build()
                    .execute(
                            new CallBackAdapter<LoginReturn>(
                                    LoginReturn.class) {
                                @Override
                                protected void onNext(
                                        LoginReturn mLoginReturn) {
                                    TWSDK.getInstance().onResult(
                                            8,
                                            "logout success");
                                    setUserInfoNull();
                                }
                            });
        }
    }

    /**
     * Only one order request can run at a time. A second call while the first is pending only
     * shows a toast and leaves mPayParams, which the running task reads, as it is.
     */
    public void sdkPay(Activity activity, TWPayParams payParams) {
        if (!isGetOreder) {
            mPayParams = payParams;
            isGetOreder = true;
            new OrderTask(activity).execute(payParams);
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }
    }

    /**
     * onPreExecute shows a loading dialog, and the order is fetched off the UI thread.
     * onPostExecute runs on the UI thread, dismisses the dialog and clears isGetOreder. It then
     * hands a non-null order to onGetOrder, or shows a retry toast when the order is null.
     */
    class OrderTask extends AsyncTask<TWPayParams, Void, TWOrder> {
        private Activity activity;

        public OrderTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected TWOrder doInBackground(TWPayParams... params) {
            // mPayParams holds the params this order was started with.
            return TWOrderUtils.getOrder(activity, mPayParams);
        }

        @Override
        protected void onPostExecute(TWOrder order) {
            TwLoadingDialog.cancelDialogForLoading();
            isGetOreder = false;
            if (order == null) {
                ToastUtils.toastShow(activity, "下单失败，请重试");
            } else {
                onGetOrder(activity, mPayParams, order);

            }
        }

        @Override
        protected void onPreExecute() {
            TwLoadingDialog.showDialogForLoading(activity, "正在下单，请稍后", false);

        }
    }
}
