/*
 * Shows long toasts through one Toast built from the SDK application context on first use. Later
 * calls only swap its text.
 */
package com.bridezo.gamesdk.utils;

import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;

public class ToastUtil {
    private static Toast mInstance;

    public static void show(String msg) {
        if (mInstance == null) {
            mInstance = Toast.makeText(TWSDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG);
        } else {
            mInstance.setText(msg);
        }
        mInstance.show();
    }
}
