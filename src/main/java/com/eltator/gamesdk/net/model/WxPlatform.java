package com.eltator.gamesdk.net.model;

/**
 * sdk_state answer for login and pay: platform names the platform that serves this channel
 * ("1" is the official one).
 */
public class WxPlatform extends BaseData {

	/**
	 * Compared as text: "1", not the number 1.
	 */
	private String platform;

	public String getPlatform() {
		return platform;
	}

}
