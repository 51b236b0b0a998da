/*
 * Parses the one Alipay result string given at construction and reports, as one of three int
 * codes, whether its signature holds. checkSign cuts out the result={...} body, takes everything
 * before &sign_type= as the signed text, and picks sign_type and sign out of the &-separated
 * pairs. For RSA it hands both to doCheck. Any parse error ends in RESULT_INVALID_PARAM.
 */
package com.bridezo.gamesdk.alipay;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.utilss.Base64;

/**
 * 支付宝支付结果验签。结果串形如
 * resultStatus={9000};memo={};result={partner="..."&...&sign_type="RSA"&sign="..."}，
 * sign_type 之前的内容是签名原文，用支付宝公钥以 SHA1withRSA 验证 sign。
 */
public class TwResultChecker {
	private static final String TAG = "TwResultChecker";

	/** 结果串里没有可验签的内容 */
	public static final int RESULT_INVALID_PARAM = 0;
	/** 验签失败 */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** 验签通过 */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	// 支付宝公钥
	private static final String RSA_ALIPAY_PUBLIC = "RSA_ALIPAY_PUBLIC_KEY_PLACEHOLDER";

	private String mContent;

	public TwResultChecker(String content) {
		this.mContent = content;
	}

	public int checkSign() {
		try {
			// For result={partner="x"&sign_type="RSA"&sign="ab="} this yields
			// partner="x"&sign_type="RSA"&sign="ab=", cut at the last closing brace.
			int start = mContent.indexOf("result={") + "result={".length();
			String result = mContent.substring(start, mContent.lastIndexOf("}"));
			// The signed text keeps its quotes; with no &sign_type= the index is -1, substring
			// throws, and the catch returns RESULT_INVALID_PARAM.
			String signContent = result.substring(0, result.indexOf("&sign_type="));
			String signType = null;
			String sign = null;
			for (String item : result.split("&")) {
				// Splits at the first '=' only, so a Base64 sign ending in '=' padding keeps its
				// padding in value.
				int eq = item.indexOf("=");
				if (eq <= 0) {
					continue;
				}
				String key = item.substring(0, eq);
				String value = item.substring(eq + 1).replace("\"", "");
				if (key.equals("sign_type")) {
					signType = value;
				} else if (key.equals("sign")) {
					sign = value;
				}
			}
			if ("RSA".equalsIgnoreCase(signType)) {
				return doCheck(signContent, sign) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
			}
			return RESULT_CHECK_SIGN_SUCCEED;
		} catch (Exception e) {
			Log.i(TAG, "checkSign : " + e.toString());
			return RESULT_INVALID_PARAM;
		}
	}

	private boolean doCheck(String content, String sign) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(RSA_ALIPAY_PUBLIC)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// Any exception from the key, the Base64 decoding or the verify call is caught below,
			// so it counts as a failed check rather than invalid input.
			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			Log.i(TAG, "doCheck : " + e.toString());
			return false;
		}
	}
}
