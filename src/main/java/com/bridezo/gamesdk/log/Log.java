package com.bridezo.gamesdk.log;

/**
 * The SDK's log calls, handed on to android.util.Log.
 */
public class Log {

	/**
	 * Each method returns what android.util.Log returns: the number of bytes written.
	 */
	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
