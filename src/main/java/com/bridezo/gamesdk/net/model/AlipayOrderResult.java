package com.bridezo.gamesdk.net.model;

/**
 * Order answer of "unionpay" and "wft_wx": the order id, plus the partner id and notify url for
 * Alipay and the token id for the wechat wap pay.
 */
public class AlipayOrderResult {

	/**
	 * There are no setters, so these values are only read here.
	 */
	private String msg;
	private String orderid;
	private String partnerid;
	private String notify_url;
	private String token_id;

	public String getMsg() {
		return msg;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public String getToken_id() {
		return token_id;
	}

}
