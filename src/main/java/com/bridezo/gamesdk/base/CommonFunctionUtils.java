package com.bridezo.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bridezo.gamesdk.statistics.util.Util;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Helpers shared by the channel SDK, the platform SDK and the demo app: the distribution ids of the
 * package, app version and name, network, SIM and installed-app checks.
 */
public class CommonFunctionUtils {

	/**
	 * 代理商id，取自 manifest 的 meta-data "ELTATOR_AGENT_ID"；没有时为空串
	 */
	public static String getAgentId(Context context) {
		return getMetaDataText(context, "ELTATOR_AGENT_ID");
	}

	/**
	 * 推广平台id（placeid / site_id），取自 meta-data "ELTATOR_SITE_ID"；没有时为空串
	 */
	public static String getSiteId(Context context) {
		return getMetaDataText(context, "ELTATOR_SITE_ID");
	}

	/**
	 * 公会id（corps_id），取自 meta-data "ELTATOR_CORPS_ID"；没有时为空串
	 */
	public static String getCorpsId(Context context) {
		return getMetaDataText(context, "ELTATOR_CORPS_ID");
	}

	/**
	 * Null from the manifest lookup becomes "", so these getters never return null.
	 */
	private static String getMetaDataText(Context context, String key) {
		String value = Util.getStringFromMateData(context, key);
		return value == null ? "" : value;
	}

	/**
	 * Closes the dialog if it is showing; a null dialog is ignored.
	 */
	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Deletes the files and folders inside the folder at path; the folder itself stays.
	 */
	public static void deleteSubFile(String path) {
		// listFiles gives null when path is not a folder or cannot be read. In that case nothing
		// is deleted.
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first, because File.delete does not remove a folder that still has
				// entries.
				deleteSubFile(file.getPath());
			}
			file.delete();
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Missing package info gives "". getVersionCode gives 0 in the same case.
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return Util.isAppInstalled(context, packageName);
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Requires connected, not just connecting. No active network gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 是否插有可用的SIM卡
	 */
	public static boolean readSIMCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * The first IPv4 address of the device that is not a loopback one, "0.0.0.0" when there is none.
	 */
	public static String getStringIPAdress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when the device has no interfaces.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are passed over. Interface order decides which IPv4 address
					// is returned.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0.0.0";
	}

	/**
	 * "a.b.c.d" as the unsigned 32-bit number a*2^24 + b*2^16 + c*2^8 + d.
	 */
	public static long ip2int(String ip) {
		String[] parts = ip.split("\\.");
		long value = 0;
		for (String part : parts) {
			value = (value << 8) | (Integer.parseInt(part) & 0xff);
		}
		return value;
	}
}
