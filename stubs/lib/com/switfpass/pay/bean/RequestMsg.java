/*
 * Stand-in for the SwiftPass (switfpass) payment plugin's request bean (com.switfpass.pay.bean.RequestMsg),
 * which no registry serves. Only the members the code calls: the setters of a pay request.
 */
package com.switfpass.pay.bean;

public class RequestMsg {

	private int money;
	private String tokenId;
	private String outTradeNo;
	private String tradeType;

	/** amount in fen */
	public void setMoney(int money) {
		this.money = money;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
