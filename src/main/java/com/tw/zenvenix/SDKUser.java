/*
 * User adapter that starts JywSDK init with TWSDK's params as soon as it is built. It forwards
 * login, logout and exit to the singleton and supports only the three method names listed.
 */
package com.tw.zenvenix;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserAdapter;
import com.eltator.game.sdk.utils.TWArrays;
import com.tw.zenvenix.control.JywSDK;

public class SDKUser extends TWUserAdapter {
    public SDKUser(Activity activity) {
        JywSDK.getInstance().initSDK(TWSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        JywSDK.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        JywSDK.getInstance().logoutSDK();
    }

    /**
     * Checked by isSupportMethod; any other name returns false.
     */
    private String supportedMethods[] = {"login", "logout", "exit"};
    @Override
    public boolean isSupportMethod(String methodName) {
        return TWArrays.contain(supportedMethods, methodName);
    }

    @Override
    public void exit() {
        JywSDK.getInstance().exit();
    }
}
