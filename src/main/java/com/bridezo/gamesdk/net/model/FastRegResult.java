package com.bridezo.gamesdk.net.model;

import com.eltator.gamesdk.net.model.BaseData;

/**
 * Answer of "fastreg" (and of "reg" on the eltator side): a generated account name and password.
 */
public class FastRegResult extends BaseData {

	private String uname;
	private String pwd;

	public String getPwd() {
		return pwd;
	}
	public String getUname() {
		return uname;
	}
	@Override
	public String toString() {
		// Includes the password, so logging this exposes it.
		return "FastRegResult [ret=" + getRet() + ", msg=" + getMsg()
				+ ", uname=" + uname + ", pwd=" + pwd + "]";
	}

}
