/*
 * Part of the billing stand-ins (HeepayPlugin, switfpass PayPlugin, UPPayAssistEx), not of any outside library:
 * how they answer. Each real plugin opens its cashier and answers through the calling activity's
 * onActivityResult; the stand-ins open nothing and post that answer at once, with the plugin's result extra
 * set to "cancel" (unpaid) unless a test has set the next result.
 */
package com.eltator.stub.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class ActivityResultAnswer {

	private final String tag;
	private final int requestCode;
	private final String resultExtra;
	private String nextResult = null;

	/**
	 * @param tag         log tag of the plugin
	 * @param requestCode requestCode of the plugin's answer
	 * @param resultExtra name of the extra that carries "success", "fail" or "cancel"
	 */
	public ActivityResultAnswer(String tag, int requestCode, String resultExtra) {
		this.tag = tag;
		this.requestCode = requestCode;
		this.resultExtra = resultExtra;
	}

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public void setNextResult(String result) {
		nextResult = result;
	}

	/** Posts the answer to the activity's onActivityResult: the next result, else "cancel". */
	public void answer(final Context activity) {
		final Intent data = new Intent();
		data.putExtra(resultExtra, nextResult == null ? "cancel" : nextResult);
		nextResult = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					method.setAccessible(true);
					method.invoke(activity, requestCode, Activity.RESULT_OK, data);
				} catch (Exception e) {
					Log.e(tag, "onActivityResult : " + e);
				}
			}
		});
	}
}
