/*
 * Pay adapter that reports support for every method name and forwards pay requests to the JywSDK
 * singleton.
 */
package com.tw.zenvenix;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;
import com.tw.zenvenix.control.JywSDK;

public class SDKPay implements TWPay {
    public SDKPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(TWPayParams payParams) {
        Log.i("nof", "tool pay");
        JywSDK.getInstance().paySDK(payParams);
    }
}
