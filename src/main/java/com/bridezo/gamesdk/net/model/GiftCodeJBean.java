package com.bridezo.gamesdk.net.model;

/**
 * Answer of "get_gamecode": ret 1 when the gift bag was claimed, code is the gift code handed out,
 * msg the server's text otherwise.
 */
public class GiftCodeJBean {

	private int ret;
	private String msg;
	/**
	 * Meaningful only when ret is 1. Otherwise read msg.
	 */
	private String code;

	public String getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public int getRet() {
		return ret;
	}

}
