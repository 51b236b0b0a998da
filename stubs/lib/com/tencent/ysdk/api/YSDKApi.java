/*
 * Stand-in for YSDKApi of the YSDK library (com.tencent.ysdk), which no registry serves.
 * Only the launcher calls that the game's TwAPI passes on for channels 56/122: onCreate,
 * handleIntent and onResume. There is no platform app to be woken from here, so it only logs the
 * activity and the intents it is handed.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class YSDKApi {
    private static final String TAG = "YSDK";

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getName());
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + (intent == null ? "null" : intent.toUri(0)));
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }
}
