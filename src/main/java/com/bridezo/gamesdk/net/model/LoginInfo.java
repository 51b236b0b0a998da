package com.bridezo.gamesdk.net.model;

/**
 * One saved account: u is the user name, p the password (plain or MD5), s whether the password is
 * remembered.
 */
public class LoginInfo {

	private String u;
	private String p;
	/**
	 * A primitive, so a missing value reads as false: not remembered.
	 */
	private boolean s;

	public String getP() {
		return p;
	}
	public String getU() {
		return u;
	}
	public boolean isS() {
		return s;
	}
	public void setP(String p) {
		this.p = p;
	}
	public void setU(String u) {
		this.u = u;
	}
	public void setS(boolean s) {
		this.s = s;
	}
	@Override
	public String toString() {
		// Includes the password, so logging this exposes it.
		return "LoginInfo [u=" + u + ", p=" + p + ", s=" + s + "]";
	}

}
