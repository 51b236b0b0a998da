package com.eltator.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle calls that TWSDK forwards from the game's activity to the channel.
 */
public interface TWActivityCallback {

    /**
     * Each method is called from the game activity's callback of the same name. Implementations
     * must supply every one except onWindowFocusChanged.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    /**
     * grantResults lines up index by index with permissions.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Channels that do not care about window focus need not implement this.
     */
    default void onWindowFocusChanged(boolean hasFocus) {
    }
}
