/*
 * Stand-in for the SwiftPass (switfpass) payment plugin's entry point (com.switfpass.pay.activity.PayPlugin),
 * which no registry serves. Only the member the code calls: unifiedH5Pay(Activity, RequestMsg). The real plugin
 * opens its WeChat wap cashier and answers through the calling activity's onActivityResult with the extra
 * "resultCode" ("success", "fail" or "cancel"); this stand-in opens nothing and answers at once through the same
 * onActivityResult. The answer is "cancel" (unpaid) unless a test has called setNextResult.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.eltator.stub.pay.ActivityResultAnswer;
import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

	private static final ActivityResultAnswer ANSWER = new ActivityResultAnswer("PayPlugin", 1, "resultCode");

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public static void setNextResult(String result) {
		ANSWER.setNextResult(result);
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Log.i("PayPlugin", "stand-in unifiedH5Pay");
		ANSWER.answer(activity);
	}
}
