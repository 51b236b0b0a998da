/*
 * Stand-in for Alipay's pay entry point (com.alipay.sdk.app.PayTask), which no registry serves. Only the
 * members the code calls: new PayTask(Activity) and pay(orderInfo, showLoading), which blocks the calling
 * (worker) thread and returns "resultStatus={..};memo={..};result={..}". This stand-in opens nothing and
 * returns at once: status 6001 (the user cancelled, unpaid) unless a test has called setNextResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private static String nextResultStatus = null;

	/** For tests only: the resultStatus of the next pay ("9000" paid, "4000" failed, "6001" cancelled); after it, unpaid again. */
	public static void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "stand-in pay : " + orderInfo);
		String status = nextResultStatus == null ? "6001" : nextResultStatus;
		nextResultStatus = null;
		String memo = status.equals("9000") ? "" : status.equals("6001") ? "用户中途取消" : "支付失败";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
