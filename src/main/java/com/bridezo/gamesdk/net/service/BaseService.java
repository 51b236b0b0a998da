/*
 * Holds the shared endpoint constants and the signing-key template that the service subclasses
 * use. It also provides two helpers for requests: one turns a non-200 HTTP status into an
 * exception, and one RSA-encrypts the device UDID from ApplicationContext into Base64 text.
 * Subclasses get the HTTP call from HttpUtility, build a form body, call transformsException on
 * the result, and then parse the JSON.
 */
package com.bridezo.gamesdk.net.service;

import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.bridezo.gamesdk.net.exception.NetworkException;
import com.bridezo.gamesdk.net.exception.TimeoutException;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.bridezo.gamesdk.net.utilss.Base64;
import com.bridezo.gamesdk.net.utilss.RuntimeContext;
import com.bridezo.gamesdk.net.utilss.StringHelper;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility{
	
	protected static final String LOG_URL = "http://api.sdk.gamevendor.example/log/sdklog.php";
	protected static final String BASE_DATAUP_URL = "http://api.sdk.gamevendor.example/user/getUserInfo/";

	protected static final String CUSTOMSERVICE_URL = "http://www.gameportal.example/api/kf.php";

	protected static final String BASE_PAY_URL = "https://pay.gamevendor.example/api/h5/sdk.php";
	protected static final String PAY_WFT_WAY = "https://api.sdk.gamevendor.example/p_change.php";
	protected static final String BASE_PLATFORMSTATE = "http://api.sdk.gamevendor.example/state.php";

    public static final String BASE_URL = "https://www.gamevendor.example/api/h5/sdk.php";
    protected static final String SERVICE_URL = "https://www.gameportal.example/api/kf.php";
    protected static final String DATAS_URL = "https://www.gamevendor.example/api/mobile/sdk_passport.php";
    protected static final String PHONE_URL = "https://www.gameportal.example/user/sdk_passport.php";

    // 签名密钥模板，%s 处填入 appid
    public static final String KEY = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";
	/**
	 * 判断状态码是否符合规范
	 * @param objResult
	 * @throws Exception
	 */
	public static void transformsException(HttpCallResult objResult) throws Exception{
		// Any status other than 200 fails. A 408 is mapped to TimeoutException as a distinct type.
		// Every other status becomes a NetworkException whose message carries the status and the
		// raw response body.
		if(objResult.state != 200){
			if(objResult.state == 408){
				throw new TimeoutException();
			}
			throw new NetworkException("服务器异常::"+objResult.state+"|result:"+objResult.result);
		}
	}
	
	
	/**
	 * UDID加密
	 * @return
	 * @throws Exception
	 */
	public static String encryptUDID() throws Exception{
		// Both checks read the ApplicationContext singleton. The key and the UDID must be set
		// there before any request that sends a uuid field, or the caller gets
		// IllegalArgumentException before any network call.
		if(ApplicationContext.shareContext().privateKey == null){
			throw new IllegalArgumentException("私钥不能为空");
		}
		if(StringHelper.isBlank(ApplicationContext.shareContext().UDID)){
			throw new IllegalArgumentException("UDID不能为空");
		}
		 // With PKCS#1 v1.5 padding, the plaintext can be at most the RSA key size in bytes minus
		 // 11, so a longer UDID makes doFinal throw.
		 Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
  	       cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
  	       byte[] enBytes = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
  	       RuntimeContext.writeDebugMsg("VendorSDK", new String(enBytes));
  	       // Base64 turns the binary ciphertext into text that can be placed in a form field.
  	       String encrypted = Base64.encode(enBytes);
		RuntimeContext.writeDebugMsg("VendorSDK", "encrypted:"+encrypted);
  	       return encrypted;
	}
}
