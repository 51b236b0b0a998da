package com.bridezo.gamesdk.net.model;

/**
 * Answer of "reg" and "reg_phone": ret 1 on success, otherwise error holds the reason code.
 */
public class RegisterModel {

	private int ret;
	/**
	 * Stays 0 when the answer has no "error" key.
	 */
	private int error;

	public int getError() {
		return error;
	}
	public int getRet() {
		return ret;
	}

}
