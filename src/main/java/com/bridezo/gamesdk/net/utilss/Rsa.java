/*
 * Decodes the Base64 PKCS#8 key, signs the UTF-8 bytes of the content, and returns the signature
 * as single-line Base64.
 */
package com.bridezo.gamesdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * SHA1withRSA signature of a pay request, Base64-encoded; null when the key can't be read.
 */
public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			// Any failure is logged and becomes null, whether it is bad key text, an unknown
			// algorithm or a signing error. Callers must check for null.
			RuntimeContext.writeDebugMsg("Rsa", "sign failed: " + e);
			return null;
		}
	}
}
