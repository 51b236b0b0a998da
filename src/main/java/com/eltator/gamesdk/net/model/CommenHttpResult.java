/*
 * Carries a common server reply: a result code, message, error code and session id, each with a
 * plain getter and setter, with the ret and msg accessors overriding ones inherited through
 * BaseData.
 */
package com.eltator.gamesdk.net.model;

public class CommenHttpResult extends BaseData {

	private int ret;
	private String msg;
	private int error;
	private String sessionid;

	public int getError() {
		return error;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	@Override
	public int getRet() {
		return ret;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setError(int error) {
		this.error = error;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}
	@Override
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	@Override
	public String toString() {
		// A null msg or sessionid prints as the text null.
		return "CommenHttpResult [ret=" + ret + ", msg=" + msg + ", error="
				+ error + ", sessionid=" + sessionid + "]";
	}

}
