package com.bridezo.gamesdk.net.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginReturn;

/**
 * Process-wide state of the SDKs: the game's ids, the current context and the logged-in session.
 */
public class TwBaseInfo {
	public static String gAppId;
	public static String gAppKey;
	public static String gChannelId;
	/**
	 * TwUtils.addRInfo looks up every SDK resource through this context, so it must be set before
	 * any popup or page is built.
	 */
	public static Context gContext;
	public static LoginReturn gSessionObj;
	public static int screenOrientation;
	public static boolean gIsPayCallback;
	public static boolean gIsRestartWhenSwitchAccount;
}
