/*
 * Stand-in for the Heepay payment plugin (com.heepay.plugin.api.HeepayPlugin), which no registry serves.
 * Only the member the code calls: pay(Activity, "token_id,agent_id,agent_bill_id,pay_type"). The real
 * plugin opens its cashier and answers through the activity's onActivityResult; this stand-in opens
 * nothing and answers at once through the same onActivityResult, with the extra "resultCode" that
 * TwConnectSDK reads. The answer is "cancel" (unpaid) unless a test has called setNextResult.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.util.Log;

import com.eltator.stub.pay.ActivityResultAnswer;

public class HeepayPlugin {

	private static final ActivityResultAnswer ANSWER = new ActivityResultAnswer("HeepayPlugin", 100, "resultCode");

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public static void setNextResult(String result) {
		ANSWER.setNextResult(result);
	}

	public static void pay(Activity activity, String params) {
		Log.i("HeepayPlugin", "stand-in pay : " + params);
		ANSWER.answer(activity);
	}
}
