/*
 * Builds signed form-encoded POST requests that place payment orders through several channels, ask
 * for an order's status and fetch a channel value, and turns the replies into an order id, status
 * code, result object or raw text. Each method takes the current time in milliseconds and sends it
 * as time. It MD5-hashes a key template plus that time into sign, so the two are always sent
 * together. Requests go through the inherited callHttpRequestAndResponse. Most methods pass the
 * result to transformsException before reading its body as JSON.
 */
package com.bridezo.gamesdk.net.service;

import android.util.Log;

import com.bridezo.gamesdk.net.model.AlipayOrderResult;
import com.bridezo.gamesdk.net.model.HeepayInfo;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

/**
 * The class holds no fields, so each call builds its signature and parameters from scratch and
 * calls do not depend on each other.
 */
public class PayService extends BaseService {
	/**阿里支付自定义实现接口
	 * @param appId 游戏id
	 * @return 返回orderid，失败时返回null
	 * @throws Exception
	 */
	public String alipayUpload(String appId, String appKey, String serverId,
			String payMoney, String userName, String agentId, String corpsId,
			String ext, String placeid) throws Exception {
		Log.i("gamesdk", "alipayUpload--");
		
		// The same millisecond value is both hashed into sign and sent as time, so the two must
		// come from this single read.
		long timespan = System.currentTimeMillis();
		String private_key = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		private_key = String.format(private_key, appId);
		// The app id is put into the key template and the time is appended before hashing; for
		// appId "7" and time 12345, the MD5 input is the template with "7" in place of %s,
		// followed by "12345".
		String keymi = MD5.getMD5String(private_key + timespan);
		// This request sends ext under the name orderid and has no corpsid field. Values are
		// joined as given, in this fixed order.
		String params = "sign=" + keymi + "&do=alipay&appid=" + appId
				+ "&serverid=" + serverId + "&os=android" + "&paymoney="
				+ payMoney + "&username=" + userName + "&agentid=" + agentId +
				"&orderid=" + ext + "&placeid=" + placeid + "&time="
				+ timespan;
		Log.i("nof", "alipayUpload--parameter : "+params);
		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/h5/sdk.php", "utf8", params,
				HttpUtility.HttpMethod.POST);
		Log.i("nof", "alipayUpload--result.result : "+result.result);
		// Only a body that, once trimmed, begins with {"ret is parsed. Any other reply gives null
		// instead of an exception.
		if(result != null && result.result.trim().startsWith("{\"ret")){
			JSONObject jsonObject = new JSONObject(result.result);
			// optString gives an empty string, not null, when the JSON has no orderid key.
			String orderid = jsonObject.optString("orderid");
			return orderid;
		}else{
			return null;
		}
	}
	
	/**银联支付接口
	 * @param appId 游戏id
	 * @throws Exception
	 */
	public AlipayOrderResult UpmpUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {
		long timespan = System.currentTimeMillis();
		String private_key = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		private_key = String.format(private_key, appId);
		String keymi = MD5.getMD5String(private_key + timespan);
		// Unlike alipayUpload, this request sends corpsid, and ext goes under its own name.
		String params = "sign=" + keymi + "&do=unionpay&appid=" + appId
				+ "&serverid=" + serverId + "&os=android" + "&paymoney="
				+ payMoney + "&username=" + userName + "&agentid=" + agentId
				+ "&corpsid=" + corpsId + "&ext=" + ext + "&placeid=" + placeid
				+ "&time=" + timespan;
		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/h5/sdk.php", "utf8", params,
				HttpUtility.HttpMethod.POST);
		// transformsException is called before the body is read, so the mapping below only runs on
		// a result that passes that check.
		transformsException(result);
		// The JSON body is mapped by reflection onto AlipayOrderResult. The unionpay and WeChat
		// requests both return this type.
		AlipayOrderResult order = (AlipayOrderResult) JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(AlipayOrderResult.class), result.result);
		return order;
	}

	/**获得订单状态
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public int getPayResult(String orderId) throws Exception{
    	long time=System.currentTimeMillis();
		String private_key =  "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		// Here the template goes straight into the hash with the time and no String.format step.
		// This request also uses a different host over plain http.
		String keymi=MD5.getMD5String(private_key + time);
		String parms="sign="+keymi +"&time=" + time+"&do=getorderresult"+"&orderid="+orderId;
  	    HttpCallResult result=callHttpRequestAndResponse("http://www.gamesdk.example/api/h5/sdk.php", "utf8", parms,HttpUtility.HttpMethod.POST);
  	    transformsException(result);
  	    // The body must be a bare integer; anything else, including surrounding whitespace, makes
  	    // parseInt throw NumberFormatException.
  	    int parseInt = Integer.parseInt(result.result);
  	    return parseInt;
    }

	/**
	 * 微信支付下单接口
	 * @param appId
	 * @param appKey
	 * @param serverId
	 * @param payMoney
	 * @param userName
	 * @param agentId
	 * @param corpsId
	 * @param ext
	 * @param placeid
	 * @return
	 * @throws Exception
	 */
	public AlipayOrderResult wechatUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {
		long timespan = System.currentTimeMillis();
		String private_key = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		private_key = String.format(private_key, appId);
		String keymi = MD5.getMD5String(private_key + timespan);
		// The do value wft_wx picks this WeChat order; the other fields match the unionpay
		// request.
		String params = "sign=" + keymi + "&do=wft_wx"
				+ "&appid=" + appId
				+ "&serverid=" + serverId + "&os=android" + "&paymoney="
				+ payMoney + "&username=" + userName + "&agentid=" + agentId
				+ "&corpsid=" + corpsId + "&ext=" + ext + "&placeid=" + placeid
				+ "&time=" + timespan;
		Log.i("nof", "parameter : "+params);
		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/h5/sdk.php", "utf8", params,
				HttpUtility.HttpMethod.POST);
		Log.i("nof", "wechatUpload result.result : "+result);
		transformsException(result);
		AlipayOrderResult order = (AlipayOrderResult) JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(AlipayOrderResult.class), result.result);
		return order;
	}

	/**
	 * 获取支付渠道值
	 */
	public String getWftPayWay(String appId){
		long timespan = System.currentTimeMillis();
		String private_key = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		private_key = String.format(private_key, appId);
		String keymi = MD5.getMD5String(private_key + timespan);
		// This sends the same do value as wechatUpload, but to a different endpoint with only
		// sign, time and appid.
		String params = "sign=" + keymi + "&time=" + timespan + "&appid=" + appId + "&do=wft_wx";
		HttpCallResult result = callHttpRequestAndResponse(
				"https://api.sdk.gamesdk.example/p_change.php", "utf8", params,
				HttpUtility.HttpMethod.POST);
		// The raw body goes back as is. No transformsException check or parsing happens, and no
		// checked exception is declared.
		return result.result;
	}

	/**
	 * 汇付宝微信支付下单接口
	 */
	public HeepayInfo heepayWechatUpload(String appId, String appKey,
											   String serverId, String payMoney, String userName, String agentId,
											   String corpsId, String ext, String placeid) throws Exception {
		long timespan = System.currentTimeMillis();
		String private_key = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		private_key = String.format(private_key, appId);
		String keymi = MD5.getMD5String(private_key + timespan);
		// The do value sdk_heepay_wx picks this channel; the other fields match the WeChat order
		// request.
		String params = "sign=" + keymi + "&do=sdk_heepay_wx"
				+ "&appid=" + appId
				+ "&serverid=" + serverId + "&os=android" + "&paymoney="
				+ payMoney + "&username=" + userName + "&agentid=" + agentId
				+ "&corpsid=" + corpsId + "&ext=" + ext + "&placeid=" + placeid
				+ "&time=" + timespan;
		Log.i("nof", "parameter : "+params);
		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/h5/sdk.php", "utf8", params,
				HttpUtility.HttpMethod.POST);
		Log.i("nof", "result.result : "+result.result);
		Log.i("nof", "result.state : "+result.state);
		transformsException(result);
		// The body is mapped onto HeepayInfo rather than AlipayOrderResult, so its fields follow
		// this channel's reply.
		HeepayInfo heepayInfo = (HeepayInfo) JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(HeepayInfo.class), result.result);
		return heepayInfo;
	}
 
	
}
