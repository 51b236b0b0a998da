/*
 * Stand-in for YSDKApi of the YSDK library (com.tencent.ysdk), which no registry serves.
 * Only the launcher calls that the game's TwAPI passes on for channels 56/122: onCreate,
 * handleIntent and onResume. There is no platform app to be woken from here, so it only logs the
 * activity and the intents it is handed; onCreate also hands the application context to the
 * framework stand-in (com.tencent.ysdk.framework.f), as the YSDK start does.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.f;

public class YSDKApi {
    private static final String TAG = "YSDK";

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getName());
        f.a().a(activity);
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + (intent == null ? "null" : intent.toUri(0)));
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }
}
