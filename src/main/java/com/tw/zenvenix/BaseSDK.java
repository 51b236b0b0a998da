/*
 * Template for a channel SDK adapter. Each public *SDK method logs and then calls an abstract hook
 * that the subclass implements. The state field records how far init and login have progressed,
 * and subclasses set it. A login request made before init starts init and sets loginAfterInit;
 * initSDK then retries the login.
 */
package com.tw.zenvenix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.eltator.game.sdk.TWAddNewCallBack;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWSDKTools;

public abstract class BaseSDK {
    /**
     * isInited and isLogined compare ordinals, so these constants must stay in this order.
     */
    public enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    protected SDKState state = SDKState.StateDefault;
    /**
     * Set when login is asked for before init. Only initSDK reads it, and nothing shown clears it.
     */
    private boolean loginAfterInit;
    private ProgressDialog loadingDialog = null;

    private void parseSDKParams(TWSDKParams twsdkParams) {
        Log.i("nof", "f get params");
        getParams(twsdkParams);
    }

    public void initSDK(TWSDKParams twsdkParams) {
        parseSDKParams(twsdkParams);

        Log.i("nof", "f init sdk");
        init();
        if (loginAfterInit) {
            loginSDK();
        }
    }

    public void loginSDK() {
        Log.i("nof", "f login sdk");
        // The token callback is registered on every call, before the state check, so it is in
        // place whichever branch runs.
        TWSDK.getInstance().setTokenCallBack(new TWAddNewCallBack.GetTokenData() {
            @Override
            public void onGetTokenData() {
                Log.i("nof", "f gettoken success");
                getTokenSuccess();
            }
        });
        // If not inited, it runs init. If inited and online, it moves to StateLogin and logs in.
        // If inited but offline, it does nothing.
        if (!isInited()) {
            loginAfterInit = true;
            init();
        } else if (TWSDKTools.isNetworkAvailable(TWSDK.getInstance().getContext())){
            state = SDKState.StateLogin;
            login();
        }
    }

    public void logoutSDK() {
        Log.i("nof", "f logout sdk");
        logout();
    }

    public void paySDK(TWPayParams payParams) {
        Log.i("nof", "f pay sdk");
        pay(payParams);
    }

    private boolean isInited() {
        // True for StateInited, StateLogin and StateLogined.
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    /**
     * Shows at most one dialog. A call made while one is showing is ignored, message included. The
     * dialog cannot be cancelled by back or an outside touch.
     */
    protected void showProgressDialog(final Activity activity, String info) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(info);

            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            loadingDialog.show();
        }
    }

    protected void hideProgressDialog(Activity activity) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a new dialog.
            loadingDialog = null;
        }
    }

    protected abstract void getParams(TWSDKParams twsdkParams);
    protected abstract void init();
    protected abstract void getTokenSuccess();
    protected abstract void login();
    protected abstract void logout();
    protected abstract void pay(TWPayParams payParams);
}
