/*
 * Static helpers for the statistics code: a device id, manifest meta-data reads, an
 * installed-package check and two click throttles. Each throttle keeps its last accepted time in
 * its own static field, so every caller of the same throttle shares that time. The fallback device
 * id is stored under Constants.ACTIVATE_XML, so it survives restarts.
 */
package com.bridezo.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.bridezo.gamesdk.statistics.entity.Constants;

import java.util.UUID;

public class Util {

	private static long lastFastClickTime;
	private static long lastDoubleClickTime;

	/**
	 * 设备标识：系统的 ANDROID_ID；取不到时用第一次生成并保存下来的随机id，以后都返回同一个值
	 */
	public static String getDeviceParams(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		SharedPreferences sp = context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
		String deviceId = sp.getString(Constants.DEVICE_ID, null);
		if (deviceId == null) {
			// A 32-character hex id: the random UUID with its four dashes removed.
			deviceId = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is saved before it is returned, and later
			// calls read the same value.
			sp.edit().putString(Constants.DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}

	/**
	 * manifest 中 application 的 meta-data 整数值，没有时为 0
	 */
	public static int getIntFromMateData(Context context, String key) {
		Bundle metaData = getMetaData(context);
		// Bundle.getInt gives 0 both for a missing key and for a value that isn't an int, such as
		// a string.
		return metaData == null ? 0 : metaData.getInt(key);
	}

	/**
	 * manifest 中 application 的 meta-data 值的文本，没有时为 null（数字值也以文本返回）
	 */
	public static String getStringFromMateData(Context context, String key) {
		Bundle metaData = getMetaData(context);
		if (metaData == null || metaData.get(key) == null) {
			return null;
		}
		return String.valueOf(metaData.get(key));
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * true when the last click that was let through is less than intervalMillis ago
	 */
	public static boolean isFastDoubleClick(long intervalMillis) {
		long now = System.currentTimeMillis();
		// With intervalMillis 500, clicks at 0, 300 and 600 ms give false, true, false. The
		// rejected click at 300 doesn't move the reference time.
		if (now - lastFastClickTime < intervalMillis) {
			return true;
		}
		lastFastClickTime = now;
		return false;
	}

	/**
	 * 距上一次放行的点击不足 seconds 秒时返回 true
	 */
	public static boolean isdoubleclick(int seconds) {
		long now = System.currentTimeMillis();
		// The same rule with its own timer and the interval in seconds. With seconds 2, a click
		// 1500 ms after the last accepted one is rejected.
		if (now - lastDoubleClickTime < seconds * 1000L) {
			return true;
		}
		lastDoubleClickTime = now;
		return false;
	}
}
