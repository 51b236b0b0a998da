package com.bridezo.gamesdk.utils;

import android.app.Activity;

import com.bridezo.gamesdk.log.Log;
import com.unionpay.UPPayAssistEx;

/**
 * 调起银联支付。tn 为服务端下单得到的银联交易流水号，mode "00" 为正式环境、"01" 为测试环境；
 * 支付结果由银联插件经 onActivityResult 的 "pay_result" 返回。
 */
public class UnionpayUtils {

	public static void pay(Activity activity, String tn, String mode) {
		Log.i("nof", "unionpay tn : " + tn + ", mode : " + mode);
		// The result comes back through the activity's onActivityResult, which TwChangeCenterView
		// handles.
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}
}
