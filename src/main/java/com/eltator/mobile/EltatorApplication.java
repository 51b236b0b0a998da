/*
 * Forwards the application's attach, create and configuration callbacks to the TWSDK singleton,
 * each after the framework's own handling has run.
 */
package com.eltator.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWSDK;

/**
 * 游戏的 Application：把 attach、create 和配置变化交给 TWSDK，
 * TWSDK 在 attach 时读取插件配置、开发者参数和 meta-data。
 */
public class EltatorApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// super runs first, so this Application holds its base context when TWSDK gets it.
		TWSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Calls MobilePlatformApplication.getApp before TWSDK.onAppCreate and discards the result.
		com.bridezo.gamesdk.MobilePlatformApplication.getApp();
		TWSDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
}
