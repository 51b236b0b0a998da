package com.bridezo.gamesdk.net.model;

/**
 * Answer of "getprivkey": pri_k2 is the Base64 PKCS#8 private key that encrypts the device id.
 */
public class PrivateKeyResult {

	/**
	 * Stays null when the answer has no "pri_k2" key or the key holds JSON null.
	 */
	private String pri_k2;

	public String getPri_k2() {
		return pri_k2;
	}

}
