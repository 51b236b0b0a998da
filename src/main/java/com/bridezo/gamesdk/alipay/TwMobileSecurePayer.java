/*
 * Runs an Alipay PayTask on a new thread for each call and hands the raw result string to the
 * caller's Handler as a Message. The Handler's own looper delivers it, so a main-thread Handler
 * gets the result on the UI thread.
 */
package com.bridezo.gamesdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bridezo.gamesdk.log.Log;

/**
 * 调起支付宝支付。支付宝的 pay 会阻塞，所以在子线程里调用；
 * 结果串 "resultStatus={..};memo={..};result={..}" 以 what 为消息号、obj 为结果串发给 callback。
 */
public class TwMobileSecurePayer {
	private static final String TAG = "TwMobileSecurePayer";

	public boolean pay(final String strOrderInfo, final Handler callback, final int what, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until the Alipay flow ends.
				String strRet = new PayTask(activity).pay(strOrderInfo, true);
				Log.i(TAG, "alipay result : " + strRet);
				Message msg = new Message();
				msg.what = what;
				msg.obj = strRet;
				callback.sendMessage(msg);
			}
		}).start();
		// Returned at once and always true; it says nothing about whether the payment succeeded,
		// which only the message tells.
		return true;
	}
}
