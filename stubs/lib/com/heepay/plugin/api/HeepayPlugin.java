/*
 * Stand-in for the Heepay payment plugin (com.heepay.plugin.api.HeepayPlugin), which no registry serves.
 * Only the member the code calls: pay(Activity, "token_id,agent_id,agent_bill_id,pay_type"). The real
 * plugin opens its cashier and answers through the activity's onActivityResult; this stand-in opens
 * nothing and answers at once through the same onActivityResult, with the extra "resultCode" that
 * TwConnectSDK reads. The answer is "cancel" (unpaid) unless a test has called setNextResult.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class HeepayPlugin {

	/** requestCode of the answer (the code does not read it) */
	public static final int REQUEST_CODE = 100;

	private static String nextResult = null;

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public static void pay(final Activity activity, String params) {
		Log.i("HeepayPlugin", "stand-in pay : " + params);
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
					Log.e("HeepayPlugin", "onActivityResult : " + e);
				}
			}
		});
	}
}
