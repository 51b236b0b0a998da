/*
 * Static readers of device facts, each a separate query with no shared state. getIMEI asks the
 * TelephonyManager and falls back to the SDK's device id from Util when the call is refused or
 * returns nothing. getPhoneId returns that same value. Network, CPU, memory and build values come
 * from ConnectivityManager, the cpufreq file, Runtime, ActivityManager and Build. The network and
 * CPU-frequency readers return "none" or "N/A" instead of failing.
 */
package com.bridezo.gamesdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bridezo.gamesdk.statistics.util.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 手机基本信息：设备号、网络类型、CPU、内存、系统版本。
 * 登录后上报设备信息（TwLoginControl.uploadInfo）和崩溃日志的文件名（MobilePlatformApplication）用它。
 */
public class PhoneBaseInfoHelper {

	/**
	 * 手机的 IMEI。系统不给（没有 READ_PHONE_STATE，或 Android 10 起普通应用拿不到）时用 SDK 的设备id。
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A refused permission throws SecurityException, which is caught so the fallback below
			// still runs.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			android.util.Log.i("nof", "getIMEI : " + e.toString());
		}
		// An empty string counts as missing too, so callers get the fallback id rather than "".
		if (imei == null || imei.length() == 0) {
			imei = Util.getDeviceParams(context);
		}
		return imei;
	}

	/**
	 * 标识这台手机的id（崩溃日志文件名里用），同 getIMEI
	 */
	public static String getPhoneId(Context context) {
		return getIMEI(context);
	}

	/**
	 * 当前网络类型："WIFI"、"MOBILE"……，没有网络时为 "none"
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// getTypeName returns the network type's name as text, so a connected type other than WIFI
		// or MOBILE passes through unchanged.
		return info.getTypeName();
	}

	/**
	 * CPU 最高频率（kHz，读自 cpufreq），读不到时为 "N/A"
	 */
	public static String getMaxCpuFreq() {
		String freq = "N/A";
		BufferedReader reader = null;
		try {
			// The file holds kHz, so a line of 2000000 means 2 GHz; a missing file throws
			// FileNotFoundException, an IOException, which leaves "N/A".
			reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			if (line != null) {
				freq = line.trim();
			}
		} catch (IOException e) {
			android.util.Log.i("nof", "getMaxCpuFreq : " + e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return freq;
	}

	/**
	 * CPU 核数
	 */
	public static int getNumCores() {
		// Counts the processors the runtime can use right now, which can be fewer than the cores
		// present.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 总内存，单位 MB
	 */
	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// totalMem is in bytes: 4294967296 / 1048576 gives "4096", and integer division drops any
		// remainder.
		return String.valueOf(memoryInfo.totalMem / (1024 * 1024));
	}

	/**
	 * 系统版本信息：[0] 机型，[1] Android 版本号（如 "14"），[2] 厂商
	 */
	public static String[] getSysVersion(Context context) {
		return new String[] { Build.MODEL, Build.VERSION.RELEASE, Build.MANUFACTURER };
	}
}
