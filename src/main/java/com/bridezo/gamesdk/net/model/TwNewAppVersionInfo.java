package com.bridezo.gamesdk.net.model;

/**
 * Answer of "update"; a non-empty key is a Base64 PKCS#8 private key that the caller installs.
 */
public class TwNewAppVersionInfo {

	/**
	 * Null when "key" is absent or JSON null, so check it before installing.
	 */
	private String key;

	public String getKey() {
		return key;
	}

}
