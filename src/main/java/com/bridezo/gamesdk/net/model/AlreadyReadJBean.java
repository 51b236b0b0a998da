package com.bridezo.gamesdk.net.model;

/**
 * Answer of "notice_read": ret 1 when the notice was marked as read.
 */
public class AlreadyReadJBean {

	/**
	 * An int, so it reads 0, not marked, until the answer sets it.
	 */
	private int ret;

	public int getRet() {
		return ret;
	}
	@Override
	public String toString() {
		return "AlreadyReadJBean [ret=" + ret + "]";
	}

}
