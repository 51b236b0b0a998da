/*
 * Stand-in for the UnionPay payment plugin's entry point (com.unionpay.UPPayAssistEx), which no registry
 * serves. Only the member the code calls: startPay(Context, spId, sysProvider, tn, mode). The real plugin
 * opens its cashier and answers through the activity's onActivityResult with the extra "pay_result"
 * ("success", "fail" or "cancel"); this stand-in opens nothing and answers at once through the same
 * onActivityResult. The answer is "cancel" (unpaid) unless a test has called setNextResult.
 */
package com.unionpay;

import android.content.Context;
import android.util.Log;

import com.eltator.stub.pay.ActivityResultAnswer;

public class UPPayAssistEx {

	private static final ActivityResultAnswer ANSWER = new ActivityResultAnswer("UPPayAssistEx", 10, "pay_result");

	/** For tests only: the result of the next pay ("success", "fail", "cancel"); after it, unpaid again. */
	public static void setNextResult(String result) {
		ANSWER.setNextResult(result);
	}

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Log.i("UPPayAssistEx", "stand-in startPay tn : " + orderInfo + ", mode : " + mode);
		ANSWER.answer(context);
		return 0;
	}
}
