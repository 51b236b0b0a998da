/*
 * Holds the context that starts an Alipay payment and the Handler meant to receive its result, set
 * by the constructor and the setter.
 */
package com.bridezo.gamesdk.alipay;

import android.content.Context;
import android.os.Handler;

/**
 * 支付宝安全支付的辅助类：持有发起支付的界面和接收支付结果的 Handler。
 */
public class TwMobileSecurePayHelper {
	private Context mContext;
	private Handler mAllpayHandler;

	public TwMobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	public void setAllpayHandler(Handler handler) {
		this.mAllpayHandler = handler;
	}
}
