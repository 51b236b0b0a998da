/*
 * A process-wide singleton that holds the SDK's configuration and login state and passes host
 * events on to registered listeners. At application startup the host calls onAppAttachBaseContext,
 * which loads plugin parameters and metadata and creates proxy application listeners by
 * reflection, then onAppCreate, which stores the Application. Activity code calls init and then
 * forwards lifecycle events, which are relayed to each TWActivityCallback in registration order.
 * Login data arrives through onLoginResult, which is verified on a background AsyncTask, or
 * through onEltatorLoginResult, which is parsed directly. Both paths end in onAuthResult, which
 * stores a successful user and notifies every TWSDKListener.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.verify.TWVerify;
import com.eltator.game.sdk.verify.TwUser;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TWSDK {
    private static final String APP_GAME_NAME = "TW_Game_Application";
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";
    private static final String LOGIC_CHANNEL_PREFIX = "twchannel_";
    private static TWSDK instance;
    private List<TWActivityCallback> activityCallbacks;
    private List<TWApplicationListener> applicationListeners;
    public Application application;
    private int channel;
    private Activity context;
    public TWSDKParams developInfo;
    /**
     * Holds one callback at a time: setting a new one replaces the old. It runs after each
     * AuthTask finishes.
     */
    private GetToketResultCallBack getToketResultCallBack;
    private List<TWSDKListener> listeners;
    private Handler mainThreadHandler;
    private Bundle metaData;
    private String sdkUserID = null;
    private TwUser user = null;

    public interface GetToketResultCallBack {
        void getTokenResult();
    }

    /**
     * Runs TWVerify.auth off the main thread with the login content as params[0]. onPostExecute
     * runs on the main thread, passes whatever user auth returned to onAuthResult, and only then
     * fires the token callback, so that callback sees the updated user state.
     */
    class AuthTask extends AsyncTask<String, Void, TwUser> {
        private Activity activity;

        public AuthTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected TwUser doInBackground(String... params) {
            return TWVerify.auth(this.activity, params[0]);
        }

        @Override
        protected void onPostExecute(TwUser user) {
            TWSDK.this.onAuthResult(user);
            if(TWSDK.this.getToketResultCallBack!=null){
                TWSDK.this.getToketResultCallBack.getTokenResult();
            }
        }
    }

    private TWSDK() {
        // Bound to the main looper, so runOnMainThread can be called from any thread.
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList();
        this.activityCallbacks = new ArrayList(1);
        this.applicationListeners = new ArrayList(2);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * 实例化TWApplicationListener
     */
    private TWApplicationListener newApplicationInstance(Application application, String name) {
        TWApplicationListener twApplicationListener = null;
        // A null or empty name yields null. A name starting with a dot gets DEFAULT_PKG_NAME
        // prepended, so ".Foo" becomes DEFAULT_PKG_NAME + ".Foo".
        if (!(name == null || TWSDKTools.isNullOrEmpty(name))) {
            if (name.startsWith(".")) {
                name = DEFAULT_PKG_NAME + name;
            }
            try {
                // The class needs a public no-argument constructor. Any of the three reflection
                // failures is logged and null is returned, so the caller skips that entry.
                twApplicationListener = (TWApplicationListener)Class.forName(name).newInstance();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e3) {
                e3.printStackTrace();
            }
        }
        return twApplicationListener;
    }

    /**
     * 获取用户信息的回调
     */
    private void onAuthResult(TwUser user) {
        // Dismisses the loading dialog shown by onLoginResult or onEltatorLoginResult.
        TwLoadingDialog.cancelDialogForLoading();
        // Only a successful user replaces sdkUserID and user. A failed or null result leaves the
        // previous values in place, but listeners still receive it.
        if (user != null && user.isSuc()) {
            this.sdkUserID = user.getSdkUserID();
            this.user = user;
        }
        for (TWSDKListener listener : this.listeners) {
            listener.onAuthResult(user);
        }
    }

    public int getAppID() {
        int appID = 0;
        // Returns 0 when the parameters are not loaded or lack the key. getAppKey falls back the
        // same way with "", getAuthURL with null and getSDKVersionCode with "".
        if (this.developInfo != null && this.developInfo.contains("TW_APPID")) {
            appID = this.developInfo.getInt("TW_APPID");
        }
        return appID;
    }

    public String getAppKey() {
        String appKey = "";
        if (this.developInfo != null && this.developInfo.contains("TW_APPKEY")) {
            appKey = this.developInfo.getString("TW_APPKEY");
        }
        return appKey;
    }

    public Application getApplication() {
        return this.application;
    }

    public String getAuthURL() {
        String authURL = null;
        if (this.developInfo != null && this.developInfo.contains("TW_AUTH_URL")) {
            authURL = this.developInfo.getString("TW_AUTH_URL");
        }
        return authURL;
    }

    public Activity getContext() {
        return this.context;
    }

    /**
     * 获取渠道标示
     */
    public int getCurrChannel() {
        int currChannel = 0;
        if (this.developInfo != null && this.developInfo.contains("TW_Channel")) {
            currChannel = this.developInfo.getInt("TW_Channel");
        }
        return currChannel;
    }

    /**
     * 根据前缀获取逻辑渠道号
     */
    public int getLogicChannel() {
        // A positive channel is cached. A result of 0 is not cached, so the lookup repeats on
        // every call until a channel is found.
        if (this.channel > 0) {
            return this.channel;
        }
        // Reads from the Application stored by onAppCreate.
        String logicChannel = TWSDKTools.getLogicChannel(this.application, LOGIC_CHANNEL_PREFIX);
        if (TextUtils.isEmpty(logicChannel)) {
            this.channel = 0;
        } else {
            // The string found must parse as a decimal integer, otherwise Integer.valueOf throws
            // NumberFormatException.
            this.channel = Integer.valueOf(logicChannel).intValue();
        }
        return this.channel;
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    public TWSDKParams getSDKParams() {
        return this.developInfo;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public String getSDKVersionCode() {
        String SDKVersionCode = "";
        if (this.developInfo != null && this.developInfo.contains("TW_SDK_VERSION_CODE")) {
            SDKVersionCode = this.developInfo.getString("TW_SDK_VERSION_CODE");
        }
        return SDKVersionCode;
    }

    public TwUser getUser() {
        return this.user;
    }

    /**
     * Stores the activity that onLoginResult later hands to AuthTask. Failures while initialising
     * the user and pay plugins are logged and not rethrown.
     */
    public void init(Activity activity) {
        this.context = activity;
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAuth(String loginData) {
        // Returns true at once when the login data's platflag is "1". Otherwise, including when
        // the data is not valid JSON, the result is true only if an auth URL is configured. For
        // example, {"platflag":"0"} with no TW_AUTH_URL gives false.
        boolean isAuth = true;
        try {
            String platflag = new JSONObject(loginData).optString("platflag");
            if (platflag.equals("1")) {
                Log.i("eltator", "gt flag : " + platflag);
                return isAuth;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getAuthURL() == null) {
            isAuth = false;
        }
        return isAuth;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        // Cleared first so a repeated attach does not register the same listeners twice.
        this.applicationListeners.clear();
        try {
            // A missing plugin config file is only logged, and the parameters and metadata are
            // still read below.
            TWPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            Log.w("eltator", "fail to load eltator_plugin_config.xml");
        }
        this.developInfo = TWPluginFactory.getInstance().getSDKParams(context);
        this.metaData = TWPluginFactory.getInstance().getMetaData(context);
        String proxyApplicationNames;
        // getMetaData must return a non-null Bundle here, since containsKey is called on it
        // directly.
        if (this.metaData.containsKey(APP_PROXY_NAME)) {
            proxyApplicationNames = this.metaData.getString(APP_PROXY_NAME);
            Log.i("eltator", "proxyApplicationNames : " + proxyApplicationNames);
            // The value is a list of comma-separated class names. Empty entries, such as the
            // middle one in "a.B,,.C", are skipped, and each class that loads is added in list
            // order.
            for (String str : proxyApplicationNames.split(",")) {
                if (!TextUtils.isEmpty(str)) {
                    Log.d("eltator", "add a new application listener:" + str);
                    TWApplicationListener listener = newApplicationInstance(application, str);
                    if (listener != null) {
                        this.applicationListeners.add(listener);
                    }
                }
            }
        }
        // The game's own application class is added after all proxies, so it receives each
        // application callback last.
        if (this.metaData.containsKey(APP_GAME_NAME)) {
            proxyApplicationNames = this.metaData.getString(APP_GAME_NAME);
            TWApplicationListener userlistener = newApplicationInstance(application, proxyApplicationNames);
            if (userlistener != null) {
                Log.e("eltator", "add a game application listener:" + proxyApplicationNames);
                this.applicationListeners.add(userlistener);
            }
        }
        // Every listener is attached here, before onAppCreate calls onTwProxyCreate on them.
        for (TWApplicationListener listener2 : this.applicationListeners) {
            listener2.onTwProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (TWApplicationListener applicationListener : this.applicationListeners) {
            applicationListener.onTwProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        // Stored before the listeners are notified, so they can already read it through
        // getApplication.
        this.application = application;
        for (TWApplicationListener listener : this.applicationListeners) {
            listener.onTwProxyCreate();
        }
    }

    public void onBackPressed() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Like the other activity lifecycle methods, this relays to each callback in the order
     * setActivityCallback added them.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onLoginResult(String content) {
        // TwBaseInfo.gContext must be an Activity for this cast. The dialog is dismissed in
        // onAuthResult once AuthTask completes.
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")), true);
        // Uses the activity stored by init, so init must have been called first.
        new AuthTask(getContext()).execute(new String[]{content});
    }

    public void onNewIntent(Intent intent) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onRestart();
        }
    }

    /**
     * Passes a result code and message to each SDK listener. onLogout uses code 8.
     */
    public void onResult(int code, String content) {
        for (TWSDKListener listener : this.listeners) {
            listener.onResult(code, content);
        }
    }

    public void onResume() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onStart();
        }
    }

    public void onStop() {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onStop();
        }
    }

    public void onEltatorLoginResult(JSONObject object) {
        TwUser user = null;
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")), true);
        int uid = 0;
        String username = null;
        String token = null;
        try {
            Log.i("eltator", "uid is " + uid + " username is " + username + " sessionId is " + token);
            // Expects an integer uid, a string openid and a string sessionid. A missing or
            // mistyped field raises JSONException and leaves user null, so listeners receive null.
            uid = object.getInt("uid");
            username = object.getString("openid");
            token = object.getString("sessionid");
            Log.i("eltator", "login result parsed");
            user = new TwUser(uid, username,token);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // report the failed login before passing the error on
            onAuthResult(null);
            throw e;
        }
        // Reached on success or after a JSONException, and either way onAuthResult dismisses the
        // dialog shown above. The token callback is not fired on this path.
        onAuthResult(user);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (TWActivityCallback callback : this.activityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            // Handler.post always queues the runnable, even on the main thread, so it runs after
            // the current task finishes.
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }
    }

    public void setActivityCallback(TWActivityCallback activityCallback) {
        // Null and already registered callbacks are ignored, so each callback is called once per
        // event.
        if (!this.activityCallbacks.contains(activityCallback) && activityCallback != null) {
            this.activityCallbacks.add(activityCallback);
        }
    }

    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }

    /**
     * Replaces any earlier token callback with one that calls getTokenData after each AuthTask
     * completes.
     */
    public void setTokenCallBack(final TWAddNewCallBack.GetTokenData getTokenData) {
        setGetToketResultCallBack(new GetToketResultCallBack() {
            @Override
            public void getTokenResult() {
                getTokenData.onGetTokenData();
            }
        });
    }

    public void onLogout() {
        onResult(8, "logout success");
    }

    public void setSDKListener(TWSDKListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each result once.
        if (!this.listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }
    }

    public void setUserNull() {
        // Clears only the stored user, and sdkUserID keeps its last value.
        this.user = null;
    }
}
