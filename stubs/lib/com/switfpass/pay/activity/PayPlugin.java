/*
 * Stand-in for the SwiftPass (switfpass) payment plugin's entry point (com.switfpass.pay.activity.PayPlugin),
 * which no registry serves. Only the member the code calls: unifiedH5Pay(Activity, RequestMsg). The real plugin
 * opens its WeChat wap cashier and answers through the calling activity's onActivityResult with the extra
 * "resultCode" ("success", "fail" or "cancel"); this stand-in opens nothing and answers at once through the same
 * onActivityResult. The answer is "cancel" (unpaid) unless a test has called setNextResult.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

	/** requestCode of the plugin's answer */
	public static final int REQUEST_CODE = 1;

	private static String nextResult = null;

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
		Log.i("PayPlugin", "stand-in unifiedH5Pay");
		final Intent data = new Intent();
		data.putExtra("resultCode", nextResult == null ? "cancel" : nextResult);
		nextResult = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					method.setAccessible(true);
					method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					Log.e("PayPlugin", "onActivityResult : " + e);
				}
			}
		});
	}
}
