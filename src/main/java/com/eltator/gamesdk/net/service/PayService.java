/*
 * Builds signed form requests that create payment orders, look up payment results and ask which
 * channel to use, sends each through the inherited callHttpRequestAndResponse, and turns the reply
 * into a model, a string or an int. Most methods sign with MD5 of an appId-formatted key followed
 * by the current time in milliseconds. The two platform-flag methods instead hash appId, time in
 * seconds and platform. Methods returning AlipayOrderResult, HeepayInfo or the payment result run
 * transformsException before parsing. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.eltator.gamesdk.net.service;

import android.util.Log;

import com.bridezo.gamesdk.net.model.AlipayOrderResult;
import com.bridezo.gamesdk.net.model.HeepayInfo;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

public class PayService extends BaseService {
	/**
	 * Sends a do=unionpay order for the given amount and maps the reply body onto
	 * AlipayOrderResult; only userName goes through encode, so serverId, ext and the other values
	 * enter the body as given.
	 */
	public AlipayOrderResult UpmpUpload(String appId,String appKey,String serverId,String money,String userName,String agentId,String corpsId,String ext,String placeid) throws Exception{
		long time=System.currentTimeMillis();
		// The sign is MD5 of the formatted key with the decimal millisecond time appended; for
		// example, time 1234 hashes the key text followed by "1234". The same time value is sent
		// as the time field, so both must come from this one reading.
		String signKey = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",
				appId);
		HttpCallResult httpCallResult=callHttpRequestAndResponse("https://pay.sdkvendor.example/api/h5/sdk.php","utf8", "sign="+MD5.getMD5String(signKey+time)+"&do=unionpay&appid="+appId+"&serverid="+serverId+"&os=android&paymoney="+money+"&username="+encode(userName)+"&agentid="+agentId+"&corpsid="+corpsId+"&ext="+ext+"&placeid="+placeid+"&time="+time, HttpUtility.HttpMethod.POST);
		this.transformsException(httpCallResult);
		return (AlipayOrderResult)JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(AlipayOrderResult.class),httpCallResult.result);
	}
	public String alipayUpload(String appId,String appKey,String serverId,String money,String userName,String agentId,String corpsId,String ext,String placeid) throws Exception{
		Log.i("paylog", "alipayUpload--");
		long time=System.currentTimeMillis();
		String signKey = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",
				appId);
		// Unlike UpmpUpload, this uses do=alipay_aop, leaves out corpsid and sends ext, encoded,
		// as the orderid field.
		String parameter = "sign="+MD5.getMD5String(signKey+time) +"&do=alipay_aop&appid="+appId+"&serverid="+serverId+"&os=android&paymoney="+money+"&username="+encode(userName)+"&agentid="+agentId+"&orderid="+encode(ext)+"&placeid="+placeid+"&time="+time;
		Log.i("sdklog", "alipayUpload--parameter : " + parameter);
		HttpCallResult httpCallResult = callHttpRequestAndResponse("https://pay.sdkvendor.example/api/h5/sdk.php", "utf8",
				parameter,HttpUtility.HttpMethod.POST);
		Log.i("sdklog", "alipayUpload--result.result : " + httpCallResult.result);
		// Only a body starting with the text {"ret counts as success. Its orderString field is
		// returned, or an empty string if that field is absent, since optString defaults to empty.
		// Any other body yields null.
		if (httpCallResult != null&&httpCallResult.result.startsWith("{\"ret")) {
			return new JSONObject(httpCallResult.result).optString("orderString");
		}else {
			return null;
		}
	}
	public String getChargePlatformFlag(String appId,String platform,String uname,String agent_id,String site_id){
		// Time here is in seconds, not milliseconds as in the upload methods.
		long time=System.currentTimeMillis()/1000;
		// The sign hashes appId, time and platform joined with no separator; for example, appId
		// 10, time 1234 and platform ali give MD5 of "101234ali". None of these values is passed
		// through encode.
		String parameter = "sign="+MD5.getMD5String(appId+time+platform)+"&do=pay&appid="+appId+"&platform="+platform+"&time="+time+"&uname="+uname+"&agent_id="+agent_id+"&site_id="+site_id;
		// The request and the raw reply are each reported through SystemService.upInfoToServer on
		// the calling thread, so this method makes three requests in a row.
		SystemService.getInstance().upInfoToServer(this.getClass().toString(),"getChargePlatformFlag url : http://www.sdkvendor.example/api/h5/sdk_state.php :parameter : "+parameter);
		HttpCallResult httpCallResult = callHttpRequestAndResponse("http://www.sdkvendor.example/api/h5/sdk_state.php",
				"utf8", parameter,HttpUtility.HttpMethod.POST);
		SystemService.getInstance().upInfoToServer(this.getClass().toString(),"getChargePlatformFlag result : "+httpCallResult.result);
		// The reply is returned without transformsException, so callers get whatever text the
		// server sent.
		return httpCallResult.result;
	}
	/**
	 * Uses the same signing and endpoint as getChargePlatformFlag, but with do=login, no uname and
	 * no logging.
	 */
	public String getLoginPlatformFlag(String appId,String platform,String agent_id,String site_id){
		long time=System.currentTimeMillis()/1000;
		HttpCallResult httpCallResult = callHttpRequestAndResponse("http://www.sdkvendor.example/api/h5/sdk_state.php",
				"utf8", "sign="+MD5.getMD5String(appId+time+platform)+"&do=login&appid="+appId+"&platform="+platform+"&time="+time+"&agent_id="+agent_id+"&site_id="+site_id,HttpUtility.HttpMethod.POST);
		return httpCallResult.result;
	}

	/**
	 * 获取支付结果
	 * 
	 * @param orderno 订单号
	 */
	public int getPayResult(String orderno) throws Exception {
		// The reply must be a plain integer; Integer.parseInt throws NumberFormatException for
		// anything else, including surrounding whitespace.
		long time=System.currentTimeMillis();
		// 签名使用未格式化的密钥模板
		HttpCallResult httpCallResult = callHttpRequestAndResponse("http://www.sdkvendor.example/api/h5/sdk.php",
				"utf8", "sign="+MD5.getMD5String("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B"+time)+"&time="+time+"&do=getorderresult&orderid="+orderno, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		return Integer.parseInt(httpCallResult.result);

	}

	/**
	 * Sends only appid, time and do=wft_wx to a separate endpoint and returns the reply text
	 * unchecked.
	 */
	public String getWftPayWay(String appId) {
		long time=System.currentTimeMillis();
		String signKey = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",
				appId);
		HttpCallResult httpCallResult = callHttpRequestAndResponse("http://apisdk.sdkvendor.example/p_change.php",
				"utf8", "sign="+MD5.getMD5String(signKey+time)+"&time="+time+"&appid="+appId+"&do=wft_wx", HttpUtility.HttpMethod.POST);
		return httpCallResult.result;

	}

	/**
	 * Uses the same parameter layout as UpmpUpload except for do=wft_wx, and maps the reply onto
	 * the same AlipayOrderResult model.
	 */
	public AlipayOrderResult wechatUpload(String appId,String appKey,String serverId,String money,String userName,String agentId,String corpsId,String ext,String placeid) throws Exception {
		long time=System.currentTimeMillis();
		String signKey = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",
				appId);
		String parameter = "sign="+MD5.getMD5String(signKey+time) +"&do=wft_wx&appid="+appId+"&serverid="+serverId+"&os=android&paymoney="+money+"&username="+encode(userName)+"&agentid="+agentId+"&corpsid="+corpsId+"&ext="+ext+"&placeid="+placeid+"&time="+time;
		Log.i("sdklog", "parameter : " + parameter);
		HttpCallResult httpCallResult = callHttpRequestAndResponse("https://pay.sdkvendor.example/api/h5/sdk.php", "utf8",
				parameter,HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		return (AlipayOrderResult)JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(AlipayOrderResult.class),httpCallResult.result);
	}
	/**
	 * Uses the same layout with do=sdk_heepay_wx. The reply's body and state are logged before
	 * transformsException runs, so they appear even when that call throws.
	 */
	public HeepayInfo heepayWechatUpload(String appId,String appKey,String serverId,String money,String userName,String agentId,String corpsId,String ext,String placeid) throws Exception {
		long time=System.currentTimeMillis();
		String signKey = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",
				appId);
		String parameter = "sign="+MD5.getMD5String(signKey+time) +"&do=sdk_heepay_wx&appid="+appId+"&serverid="+serverId+"&os=android&paymoney="+money+"&username="+encode(userName)+"&agentid="+agentId+"&corpsid="+corpsId+"&ext="+ext+"&placeid="+placeid+"&time="+time;
		Log.i("sdklog", "parameter : " + parameter);
		HttpCallResult httpCallResult = callHttpRequestAndResponse("https://pay.sdkvendor.example/api/h5/sdk.php", "utf8",
				parameter,HttpUtility.HttpMethod.POST);
		Log.i("sdklog", "result.result : " + httpCallResult.result);
		Log.i("sdklog", "result.state : " + httpCallResult.state);
		transformsException(httpCallResult);
		return (HeepayInfo)JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(HeepayInfo.class),httpCallResult.result);
	}

}
