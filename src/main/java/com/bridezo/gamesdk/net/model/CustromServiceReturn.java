package com.bridezo.gamesdk.net.model;

/**
 * Answer of the customer service page (kf.php): ret and the server's msg.
 */
public class CustromServiceReturn {

	private int ret;
	private String msg;

	public String getMsg() {
		return msg;
	}
	public int getRet() {
		return ret;
	}

}
