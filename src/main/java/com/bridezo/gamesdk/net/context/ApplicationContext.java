package com.bridezo.gamesdk.net.context;

import com.bridezo.gamesdk.net.utilss.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The device id and the private key the server hands out, with which the device id is encrypted.
 */
public class ApplicationContext {
	private static ApplicationContext mContext;

	public String UDID;
	public PrivateKey privateKey;

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized ApplicationContext shareContext() {
		if (mContext == null) {
			mContext = new ApplicationContext();
		}
		return mContext;
	}

	/**
	 * Builds the RSA private key from its Base64 PKCS#8 form.
	 */
	public void constructPrivateKey(String key) throws Exception {
		// Throws on bad Base64 or on a key that is not PKCS#8 RSA. In that case privateKey keeps
		// its earlier value.
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
	}
}
