/*
 * Holds shared login and display helpers as a lazily created singleton that reads and writes the
 * global state in TwBaseInfo. Session queries combine TWSDK's current user with
 * TwBaseInfo.gSessionObj, setScreenOrientation stores a translated orientation in TwBaseInfo, and
 * login and upload requests are passed to TwLoginControl. setDeeplink inspects an intent's URI
 * and, for matching parameters, uses a Handler to show and later remove the deeplink float.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.bridezo.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.bridezo.gamesdk.net.status.TwBaseInfo;

public class TwControlCenter {

    private static TwControlCenter instance;

    private Activity mActivity;

    private boolean isContinue = true;

    private static final String TAG = "TwControlCenter";

    // 悬浮展示时长
    private int showDeeplinkFloatTime = 1800000;
    /**
     * What 0 creates the deeplink float on TwBaseInfo.gContext, which must be an Activity, and
     * what 1 destroys it; setDeeplink sends both messages, and the showDeeplinkFloatTime of
     * 1800000 ms means removal 30 minutes after the URI is handled.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 展示悬浮
                TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
            } else if (msg.what == 1) {
                // 隐藏悬浮
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    public void autoLogin(Context context, String name, String password, boolean isRegisterLogin) {
        TwLoginControl.getInstance().startAutoLogin(context, name, password, isRegisterLogin);
    }

    public String getAccount(Context context) {
        return TwBaseInfo.gSessionObj.getUname();
    }

    /**
     * A token is returned only when the session has a uid and TWSDK has a user; otherwise null.
     */
    public String getSessionId(Context context) {
        // "sessionid"
        if (isLogin(context) && TWSDK.getInstance().getUser() != null) {// 确保已成功初始化后调
            return TWSDK.getInstance().getUser().getToken();
        } else {
            return null;
        }
    }

    /**
     * The uid comes from gSessionObj, but only when TWSDK also holds a user; otherwise null.
     */
    public String getUserID() {
        // "uid"
        return TWSDK.getInstance().getUser() != null ? TwBaseInfo.gSessionObj.getUid() + "" : null;
    }

    public String getVersion() {
        return "1.3.8";
    }

    public boolean isContinue() {
        return this.isContinue;
    }

    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid());
    }

    public void pay(Context context) {
        new TwPayDialog().show(((Activity) context).getFragmentManager(), "twPayDialog");
    }

    /**
     * Passing true makes TwLoginControl.startAutoLogin show the quick-register dialog and start
     * the floating view once the login succeeds.
     */
    public void registerSuccess(Context context, String name, String password, boolean isRegisterSuccess) {
        autoLogin(context, name, password, isRegisterSuccess);
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    /**
     * 通过setScreenOrientation接口的参数來决定是否横屏
     *
     * @param screenOrientation 0 竖屏 1 横屏 2 自适应
     */
    public void setScreenOrientation(int screenOrientation) {
        // For example LANDSCAPE (1) becomes SCREEN_ORIENTATION_SENSOR_LANDSCAPE; values outside 0
        // to 2 fall through to SCREEN_ORIENTATION_SENSOR.
        switch (screenOrientation) {
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT:// 竖屏
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE: // 横屏
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case TwAPI.SCREEN_ORIENTATION_AUTO:// 自适应
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        // The result is only stored globally; no activity orientation is changed here.
        TwBaseInfo.screenOrientation = screenOrientation;
    }

    public void setDeeplink(Intent intent) {

        // 处理uri相关逻辑
        Uri data = intent.getData();
        // 当有uri传参的时候
        if (data != null) {
            // 打印看一下
            Log.i("twDeeplink", data.toString() + ":" + data.getHost());
            // A missing or non-numeric os or type parameter makes Integer.valueOf throw, which is
            // caught and logged, so no float is scheduled.
            try {
                // 解析uri里面的参数
                int osVal = Integer.valueOf(data.getQueryParameter("os"));
                int typeVal = Integer.valueOf(data.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUribuffer:" + osVal + "type:" + typeVal);
                // 判断一下 os 和 type 参数的传递值
                if (osVal == 1 && typeVal == 1) {
                    // 首次uri解析完成之后弹出悬浮
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                    // 延时的毫秒数设置悬浮隐藏 也就是展示时长
                    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    public void uploadGameInfo(final String serverID) {
        // The upload runs on a new thread for each call because startUploadInfo calls LoginService
        // and returns only with its result code.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    TwLoginControl.getInstance().startUploadInfo(TwBaseInfo.gSessionObj.getUname(), serverID);
                }
            }
        }).start();
    }



}
