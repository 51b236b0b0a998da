package com.bridezo.gamesdk.base;

import android.content.Context;

/**
 * What the game hands to TwControlCenter.inital: its context, app id and app key.
 */
public class TwAppInfo {
	/**
	 * Plain holder. Nothing is checked, so a field left unset stays null.
	 */
	private Context ctx;
	private String appId;
	private String appKey;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
