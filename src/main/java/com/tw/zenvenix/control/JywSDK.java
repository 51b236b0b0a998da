/*
 * Concrete BaseSDK that drives the TwAPI SDK and reports results to TWSDK with numeric codes: 1
 * for init, 5 for login failure, 10 and 11 for pay. Init sets portrait orientation and forwards
 * permission results. Login collects agent, site and device ids, then turns a successful session
 * into a JSON string for TWSDK. Exit finishes the activity and ends the process.
 */
package com.tw.zenvenix.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwAPI;
import com.bridezo.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.tw.zenvenix.BaseSDK;

import org.json.JSONObject;

public class JywSDK extends BaseSDK {
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static JywSDK mInstance;


    /**
     * These three ids are filled at the start of each login and read inside its success callback.
     */
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;
    private int mScreen_orientation;


    private JywSDK() {

    }

    public static JywSDK getInstance() {
        if (mInstance == null)
            mInstance = new JywSDK();
        return mInstance;
    }

    /**
     * Reads nothing from the params.
     */
    @Override
    protected void getParams(TWSDKParams twsdkParams) {
    }

    @Override
    protected void init() {
        Log.i("twh5", "s init sdk");
        // Of all the lifecycle hooks, only permission results are passed on to TwAPI.
        TWSDK.getInstance().setActivityCallback(new TWActivityCallback() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                TwAPI.getInstance().onRequestPermissionsResult(TWSDK.getInstance().getContext(), requestCode, permissions, grantResults);
            }
        });

        TwAPI.getInstance().twSetScreenOrientation(TwAPI.SCREEN_ORIENTATION_PORTRAIT);
        TwAPI.getInstance().twInitSDK(TWSDK.getInstance().getContext());
        // Marks the SDK inited and reports code 1 as soon as twInitSDK returns.
        state = SDKState.StateInited;
        TWSDK.getInstance().onResult(1, "init success");
    }

    @Override
    protected void getTokenSuccess() {
        // Hides the loading dialog if one is showing; otherwise it does nothing.
        hideProgressDialog(TWSDK.getInstance().getContext());
    }

    @Override
    protected void login() {
        Log.i("twh5", "s login sdk");
        // The ids are captured before twLogin so that the callback can build the login string from
        // them.
        mAgentId = CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext());
        mSiteId = CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext());
        mDeviceId = Util.getDeviceParams(TWSDK.getInstance().getContext());
        TwAPI.getInstance().twLogin(TWSDK.getInstance().getContext(), new EltaTorCallBackListener.OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int resultCode) {
                // 1 moves to StateLogined and reports the JSON. -100 goes back to StateInited and
                // reports code 5. Any other code leaves state at StateLogin.
                switch (resultCode) {
                    case 1://登录成功
                        state = SDKState.StateLogined;
                        Log.i("twh5", "gSessionObj received");
                        // "1" is passed as the platform flag.
                        String loginString = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(),
                                TwBaseInfo.gSessionObj.getSessionid(),
                                mDeviceId, mAgentId, mSiteId, "1", TwBaseInfo.gSessionObj.getUid());
                        Log.i("twh5", "gettoken string created");
                        TWSDK.getInstance().onLoginResult(loginString);
                        break;
                    case -100://登录失败
                        state = SDKState.StateInited;
                        TWSDK.getInstance().onResult(5, "login failed");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void finishLogoutProcess(int resultCode) {
                // A logout started from inside TwAPI resets the state to inited and tells TWSDK.
                state = SDKState.StateInited;
                TWSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    protected void pay(TWPayParams payParams) {
        TwAPI.getInstance().twPay(TWSDK.getInstance().getContext(), new EltaTorCallBackListener.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // 0 is reported as code 10, and every other code as 11.
                switch (code) {
                    case 0:
                        TWSDK.getInstance().onResult(10, "pay success");
                        break;
                    default:
                        TWSDK.getInstance().onResult(11, "pay failed");
                        break;
                }
            }
        });
    }

    /**
     * 生成登录结果参数
     *
     * @param userName   sdk用户名
     * @param session    SDK下发的sessionId
     * @param deviceid   设备id
     * @param agent_id   代理商id
     * @param site_id    推广平台代理商id
     * @param eltatorFlag 平台标识
     * @param uid        用户id
     * @return JSON格式的登录参数
     */
    private String getEltatorLoginParam(String userName, String session, String deviceid, String agent_id, String site_id, String eltatorFlag, String uid) {
        // Builds a flat object with the keys openid, uid, sessionid, uuid, agent_id, site_id and
        // platflag. If a put throws, the keys already added are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("openid", userName);
            json.put("uid", uid);
            json.put("sessionid", session);
            json.put("uuid", deviceid);
            json.put("agent_id", agent_id);
            json.put("site_id", site_id);
            json.put("platflag", eltatorFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void logout() {
        Log.i("twh5", "s logout sdk");
        // Posted to the UI thread, or run at once if already on it, so the state change and
        // onLogout may happen after this method returns.
        TWSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state = SDKState.StateInited;
                TwAPI.getInstance().twFloatViewHint();
                TWSDK.getInstance().onLogout();
            }
        });
    }

    /**
     * The listener fires only on exit success. It finishes the activity and then System.exit(0)
     * ends the whole process.
     */
    public void exit() {
        TwAPI.getInstance().twExit(TWSDK.getInstance().getContext(), new TwExitDiglogFragment.TwExitListener() {
            @Override
            public void exitSuccess(int resultCode) {
                TWSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });
    }
}
