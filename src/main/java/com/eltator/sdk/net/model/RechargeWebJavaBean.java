package com.eltator.sdk.net.model;

/**
 * Web recharge order answer: a non-zero ret with an order id and a pay_url opens the payment page.
 */
public class RechargeWebJavaBean {

	/**
	 * Filled from JSON keys of the same names, so pay_url keeps its underscore.
	 */
	private int ret;
	private String msg;
	private String orderid;
	private String pay_url;

	public String getMsg() {
		return msg;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getPay_url() {
		return pay_url;
	}
	public int getRet() {
		return ret;
	}
	@Override
	public String toString() {
		return "RechargeWebJavaBean [ret=" + ret + ", msg=" + msg + ", orderid="
				+ orderid + ", pay_url=" + pay_url + "]";
	}

}
