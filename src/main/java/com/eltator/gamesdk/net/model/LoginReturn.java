/*
 * Carries the reply of a login call: result and error codes, message, session id, user name and
 * id, bind-phone and fcm values, and p. Each value is stored as given through a plain getter and
 * setter, and the ret and msg accessors override ones inherited through BaseData.
 */
package com.eltator.gamesdk.net.model;

public class LoginReturn extends BaseData {
	/**
	 * Fixed serialization version id; it only matters if the class is Serializable through
	 * BaseData, and it keeps stored forms readable after field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int ret;
	private String sessionid;
	private String uname;
	private String uid;
	private String bindPhone;
	private String fcm;
	private int error;
	private String msg;
	private String p;
	public String getBindPhone() {
		return bindPhone;
	}
	public int getError() {
		return error;
	}
	public String getFcm() {
		return fcm;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	public String getP() {
		return p;
	}
	@Override
	public int getRet() {
		return ret;
	}
	public String getSessionid() {
		return sessionid;
	}
	public String getUid() {
		return uid;
	}
	public String getUname() {
		return uname;
	}
	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}
	public void setError(int error) {
		this.error = error;
	}
	public void setFcm(String fcm) {
		this.fcm = fcm;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setP(String p) {
		this.p = p;
	}
	@Override
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	@Override
	public String toString() {
		// Lists every field, printing unset strings as null and unset ints as 0.
		return "LoginReturn [ret=" + ret + ", sessionid=" + sessionid
				+ ", uname=" + uname + ", uid=" + uid + ", bindPhone="
				+ bindPhone + ", fcm=" + fcm + ", error=" + error + ", msg="
				+ msg + ", p=" + p + "]";
	}

}
