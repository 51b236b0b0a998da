/*
 * Exposes the game-facing SDK entry points as one lazily created singleton. Most calls are thin
 * forwards: lifecycle callbacks and login, logout and pay go to TwConnectSDK, while account and
 * session queries and the orientation setting go to TwControlCenter. It adds a few behaviours of
 * its own: initSDK also checks the launch intent for a deeplink, the floating view is hidden on
 * pause and restored on resume after login, and the launcher hooks drive YSDKApi only for two
 * channel IDs. submitExtendData reports role data to an HTTP endpoint.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.bridezo.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.tencent.ysdk.api.YSDKApi;

public class TwAPI {
     /**
      * TwControlCenter.setScreenOrientation translates these values into ActivityInfo sensor
      * modes; any other number is treated like AUTO.
      */
     public static final int SCREEN_ORIENTATION_PORTRAIT = 0;// 竖屏
     public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;// 横屏
     public static final int SCREEN_ORIENTATION_AUTO = 2;// 自动旋转
     private static TwAPI mInstance = null;
     private final String mVersion = "v38.2.2";
     /**
      * Set only by onLauncherCreate; until that runs it stays false, so onLauncherNewIntent and
      * onLauncherResume do nothing.
      */
     private boolean mIsMoreAct = false;

     private TwAPI() {
    }

     public static TwAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

     public void exit(Activity activity) {
        TwConnectSDK.getInstance().sdkExit(activity);
    }

     /**
      * Unlike exit(Activity), this shows a confirmation dialog fragment and leaves the outcome to
      * the listener instead of calling TwConnectSDK.
      */
     public void exit(Activity context, TwExitDiglogFragment.TwExitListener twExitListener) {
        new TwExitDiglogFragment(twExitListener).show(context.getFragmentManager(), "退出确认");
    }

     public String getAccountName(Context context) {
        return TwControlCenter.getInstance().getAccount(context);
    }

     public String getSessionId(Context context) {
        return TwControlCenter.getInstance().getSessionId(context);
    }

     public String getUid() {
        return TwControlCenter.getInstance().getUserID();
    }

     /**
     * 游戏初始化方法
     */
     public void initSDK(Activity context, Bundle savedInstanceState, TwSDKCallBack twCallBack) {
        // Connect SDK initialisation runs first, then the launch intent's data URI is checked for
        // a deeplink that may schedule the deeplink float.
        TwConnectSDK.getInstance().initSDK(context, savedInstanceState, twCallBack);
        TwControlCenter.getInstance().setDeeplink(context.getIntent());
    }

     public void login(Activity context) {
        // Without a network connection the call returns silently; no login UI or callback is
        // triggered here.
        if (CommonFunctionUtils.isNetWorkAvailable(context)) {
            TwConnectSDK.getInstance().sdkLogin(context);
        }

    }

     public void logout(Activity context) {
        TwConnectSDK.getInstance().sdkLogout(context);
    }

     public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

     public void onConfigurationChanged(Configuration newConfig) {
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);

    }

     public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();

    }

     public void onLauncherCreate(final Activity act) {
        // Channel ID 56 or 122 from the manifest metadata enables YSDKApi; for any other ID the
        // YSDK create and intent handling are skipped.
        if (TWHttpUtils.getIntFromMateData(act, "ELTATOR_CHANNELID") == 56
                || TWHttpUtils.getIntFromMateData(act, "ELTATOR_CHANNELID") == 122) {
            mIsMoreAct = true;
        } else {
            mIsMoreAct = false;
        }
        if (mIsMoreAct) {
            YSDKApi.onCreate(act);
            YSDKApi.handleIntent(act.getIntent());
        }
    }

     public void onLauncherNewIntent(Intent intent) {
        if (mIsMoreAct) {
            YSDKApi.handleIntent(intent);
        }
    }

     public void onLauncherResume(final Activity act) {
        if (mIsMoreAct) {
            YSDKApi.onResume(act);
        }
    }

     public void onNewIntent(Intent intent) {
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

     public void onPause() {
        // The floating view is dismissed before the connect SDK is paused.
        TwFloatView.getInstance().ondismiss();
        TwConnectSDK.getInstance().onPause();
    }

     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

     public void onRestart() {
        TwConnectSDK.getInstance().onRestart();

    }

     public void onResume() {
        // The floating view is brought back only when TWSDK holds a logged-in user.
        if (TWSDK.getInstance().getUser() != null) {
            TwFloatView.getInstance().resumePop();
        }

        TwConnectSDK.getInstance().onResume();

    }

     public void onSaveInstanceState(Bundle outState) {
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

     public void onStart() {
        TwConnectSDK.getInstance().onStart();

    }

     public void onStop() {
        TwConnectSDK.getInstance().onStop();

    }

     public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);

    }

     public void pay(final Activity context, TWPayParams twPayParams) {
        TwConnectSDK.getInstance().sdkPay(context, twPayParams);
    }

     public void printVersion() {
        Log.i("version", mVersion);
    }

     public void setScreenOrientation(int screenOrientation) {
        TwControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

     public void submitExtendData(Activity ac, TWUserExtraData extraData) {
        // 角色上报
        if (!TwConnectSDK.getInstance().isEltator()) {
            EltatorUser.getInstance().submitExtraData(extraData);
        }

        // Each role field is posted as a form parameter; when TWSDK has no user, userid and uname
        // are both sent as "nologin".
        TwHttpUtils.getInstance().post().url("http://api.sdk.gamevendor.example/user/getUserInfo/")
                .addParams("dataType", extraData.getDataType() + "").addParams("serverID", extraData.getServerID())
                .addParams("serverName", extraData.getServerName()).addParams("roleID", extraData.getRoleID())
                .addParams("roleName", extraData.getRoleName()).addParams("roleLevel", extraData.getRoleLevel())
                .addParams("moneyNum", extraData.getMoneyNum())
                .addParams("userid",
                        TWSDK.getInstance().getUser() == null ? "nologin"
                                : TWSDK.getInstance().getUser().getUserID() + "")
                .addParams("uname",
                        TWSDK.getInstance().getUser() == null ? "nologin"
                                : TWSDK.getInstance().getUser().getUsername() + "")
                .build().execute();

    }


}
