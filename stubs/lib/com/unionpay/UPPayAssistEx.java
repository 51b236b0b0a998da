/*
 * Stand-in for the UnionPay payment plugin's entry point (com.unionpay.UPPayAssistEx), which no registry
 * serves. Only the member the code calls: startPay(Context, spId, sysProvider, tn, mode). The real plugin
 * opens its cashier and answers through the activity's onActivityResult with the extra "pay_result"
 * ("success", "fail" or "cancel"); this stand-in opens nothing and answers at once through the same
 * onActivityResult. The answer is "cancel" (unpaid) unless a test has called setNextResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;

	/** requestCode of the plugin's answer */
	public static final int REQUEST_CODE = 10;

	private static String nextResult = null;

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public static int startPay(final Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Log.i("UPPayAssistEx", "stand-in startPay tn : " + orderInfo + ", mode : " + mode);
		final Intent data = new Intent();
		data.putExtra("pay_result", nextResult == null ? "cancel" : nextResult);
		nextResult = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					method.setAccessible(true);
					method.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					Log.e("UPPayAssistEx", "onActivityResult : " + e);
				}
			}
		});
		return PLUGIN_VALID;
	}
}
