package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Status part of every answer of the eltator http layer: ret 1 means success, any other value goes
 * to the callback's onError together with msg.
 */
public class BaseData implements Serializable {

	/**
	 * Only 1 is success. Any other value, 0 included, is a failure.
	 */
	private int ret;
	private String msg;

	public String getMsg() {
		return msg;
	}
	public int getRet() {
		return ret;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}

}
