/*
 * Holds the SDK's server endpoints, each built by joining one of three host constants with a fixed
 * path, plus two helpers for HTTP calls made through HttpUtility. transformsException turns a
 * non-200 call state into a thrown exception. encryptUDID reads the private key and UDID from the
 * shared ApplicationContext, RSA-encrypts the UDID and returns it as Base64 text.
 */
package com.eltator.gamesdk.net.service;

import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.bridezo.gamesdk.net.exception.NetworkException;
import com.bridezo.gamesdk.net.exception.TimeoutException;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.bridezo.gamesdk.net.utilss.Base64;
import com.bridezo.gamesdk.net.utilss.RuntimeContext;
import com.bridezo.gamesdk.net.utilss.StringHelper;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
	/**
	 * 域名
	 */
	public static final String www = "https://www.gameportal.example";
	public static final String api = "https://apisdk.gameportal.example";
	public static final String pay = "https://pay.gameportal.example";

	/**
	 * 正式地址
	 */
	public static final String BASE_URL = www + "/api/h5/sdk.php";
	public static final String BASE_DATAUP_URL = api + "/user/getUserInfo/";
	public static final String BASE_PLATFORMSTATE = www
			+ "/api/h5/sdk_state.php";
	public static final String BASE_PAY_URL = pay + "/api/h5/sdk.php";

	protected static final String LOG_URL = api + "/log/sdklog.php";
	protected static final String PAY_WFT_WAY = api + "/p_change.php";
	public static final String DATAS_URL = www + "/api/mobile/sdk_passport.php";

	/**
	 * The %s placeholder is a format slot for one value.
	 */
	public static final String KEY = "YOUR_KEY_PREFIX#%s#YOUR_KEY_SUFFIX";

	/**
	 * State 200 returns quietly; 408 becomes TimeoutException; any other state, such as 500,
	 * becomes NetworkException carrying the state and the response body.
	 */
	protected void transformsException(HttpCallResult callResult)
			throws Exception {
		if (callResult.state != 200) {
			if (callResult.state == 408) {
				throw new TimeoutException();
			} else {
				throw new NetworkException("服务器异常::" + callResult.state
						+ "|result:" + callResult.result);
			}
		}
	}

	public static String encryptUDID() throws Exception {
		Cipher cipher;
		if (ApplicationContext.shareContext().privateKey == null)
			throw new IllegalArgumentException("私钥不能为空");
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}

		// PKCS#1 padding caps the input at the key length minus 11 bytes, so with a 2048-bit key a
		// UDID over 245 bytes makes doFinal throw.
		cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				ApplicationContext.shareContext().privateKey);
		// getBytes uses the platform default charset, so the bytes encrypted depend on that
		// setting.
		byte[] ret = cipher.doFinal(ApplicationContext.shareContext().UDID
				.getBytes());
		RuntimeContext.writeDebugMsg("PortalSDK", new String(ret));
		String encrypted = Base64.encode(ret);
		RuntimeContext.writeDebugMsg("PortalSDK", "encrypted:" + encrypted);
		return encrypted;
	}
}
