package com.eltator.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application calls handed on by TWSDK to the proxy applications named in the meta-data
 * (ELTATOR_APPLICATION_PROXY_NAME, TW_Game_Application). Implementations need a public no-argument
 * constructor.
 */
public interface TWApplicationListener {

    /**
     * The proxy counterpart of Application.attachBaseContext; base is the context the application
     * receives there.
     */
    void onTwProxyAttachBaseContext(Context base);

    void onTwProxyCreate();

    void onTwProxyConfigurationChanged(Configuration newConfig);
}
