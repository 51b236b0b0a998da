package com.bridezo.gamesdk.net.model;

/**
 * Customer service contacts of "kf", built by hand from ret and the data object (qq, phone,
 * contactURL).
 */
public class CustomService {

	private int ret;
	private String qq;
	private String phone;
	private String contactURL;

	/**
	 * Only phone has a getter. ret, qq and contactURL are visible only through toString.
	 */
	public CustomService(int ret, String qq, String phone, String contactURL) {
		this.ret = ret;
		this.qq = qq;
		this.phone = phone;
		this.contactURL = contactURL;
	}

	public String getPhone() {
		return phone;
	}
	@Override
	public String toString() {
		return "CustomService [ret=" + ret + ", qq=" + qq + ", phone=" + phone
				+ ", contactURL=" + contactURL + "]";
	}

}
