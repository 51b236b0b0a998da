/*
 * Most methods here call one SDK endpoint: they build a query string signed with an MD5 hash, send
 * it through the inherited callHttpRequestAndResponse, pass the result to transformsException, and
 * turn the JSON into a model bean through JsonUtility and ReflectionUtils. Synchronous methods
 * return the bean or let exceptions reach the caller. Asynchronous ones start a new Thread and
 * report to a caller-supplied Handler, with either the success code and bean in obj or the error
 * code. Several read the static TwBaseInfo.gAppId and gSessionObj, so those must be set before
 * these calls. checkAppUpdate also stores a returned key into ApplicationContext.
 */
package com.bridezo.gamesdk.net.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.bridezo.gamesdk.net.exception.NetworkException;
import com.bridezo.gamesdk.net.model.AlreadyReadJBean;
import com.bridezo.gamesdk.net.model.CustomService;
import com.bridezo.gamesdk.net.model.CustromServiceReturn;
import com.bridezo.gamesdk.net.model.DownLoadFragmentJBean;
import com.bridezo.gamesdk.net.model.FastRegResult;
import com.bridezo.gamesdk.net.model.GiftCodeJBean;
import com.bridezo.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.model.MsgFragmentJBean;
import com.bridezo.gamesdk.net.model.PrivateKeyResult;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.bridezo.gamesdk.net.model.TwNewAppVersionInfo;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility.HttpMethod;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.game.sdk.connect.TwConnectSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class SystemService extends BaseService {
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static SystemService mInstance;

	/**
	 * Salt appended to the IMEI when uploadBaseInfo computes its sign; no other method uses it.
	 */
	private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";

	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	/**
	 * Synchronous: POSTs do=update with the app id, version and agent id, and returns the parsed
	 * TwNewAppVersionInfo.
	 */
	public TwNewAppVersionInfo checkAppUpdate(String gameId,
			String versionCode, String agent_id) throws Exception {

		// Milliseconds here; upDataToServer and fcm send seconds instead. The same value goes into
		// the sign and the time field, so the server can recompute the hash.
		long time = System.currentTimeMillis();
		// The hashed text is the formatted string with gameId between the two markers, followed by
		// the decimal time. For gameId 12 and time 1000 it hashes
		// SIGN_KEY_PREFIX#12#SIGN_KEY_SUFFIX1000.
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameId) + time);

		// Values are appended as given. Only username, idcard and truename go through encode in
		// this class.
		String parameter = "sign=" + sign + "&time=" + time + "&do=update&appid=" + gameId + "&version="
				+ versionCode + "&agent_id=" + agent_id;

		HttpCallResult result = callHttpRequestAndResponse(
				"https://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
				HttpMethod.POST);

		// Runs before parsing in every method that builds a bean. Exceptions it throws propagate
		// here, while the threaded methods catch them and send the error code.
		transformsException(result);

		TwNewAppVersionInfo appVersionInfo = JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(TwNewAppVersionInfo.class),
						result.result);
		// Only a non-empty key replaces the private key held by ApplicationContext. A null or
		// empty key leaves the previous one in place.
		if (!TextUtils.isEmpty(appVersionInfo.getKey()))
			ApplicationContext.shareContext().constructPrivateKey(
					appVersionInfo.getKey());

		return appVersionInfo;
	}


	/**
	 * Synchronized on the singleton, so concurrent callers run this request one at a time and
	 * block until it returns.
	 */
	public synchronized ShowPopImgData getShowPopImgData(String game_id, String device_id) throws Exception {

		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + time);

		String parameter = "sign=" + sign + "&time=" + time + "&do=news&os=android"
				+ "&appid=" + game_id + "&device_id=" + device_id;
		Log.i("twh5","parameter : " +parameter);

		HttpCallResult result = callHttpRequestAndResponse(
				"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
				HttpMethod.GET);
		transformsException(result);

		return JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(ShowPopImgData.class),
						result.result);
	}

	/**
	 * The timestamp, sign and query are all built inside the worker thread, so the caller returns
	 * at once. The Handler later receives what with an AlreadyReadJBean, or error.
	 */
	public void getMsgIsAlreadyRead(final String game_id, final String device_id, final Handler msgReadHandler, final int what, final int error, final String phpsessid, final String notice_id, final String username, final String userid) {


		new Thread(new Runnable() {

			@Override
			public void run() {

				long time = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + time);

				String parameter = "sign=" + sign + "&time=" + time + "&do=notice_read&os=android&from=u8"
						+ "&appid=" + game_id + "&device_id=" + device_id + "&notice_id=" + notice_id + "&phpsessid=" + phpsessid + "&username=" + encode(username) + "&userid=" + userid;

				HttpCallResult result = callHttpRequestAndResponse(
						"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
						HttpMethod.GET);

				// Obtained before parsing so the same message can carry either outcome. On failure
				// obj stays unset.
				Message msg = msgReadHandler.obtainMessage();

				try {
					transformsException(result);

					AlreadyReadJBean readDatas = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(AlreadyReadJBean.class),
									result.result);

					Log.i("twh5", "AlreadyReadJBean : " + readDatas);

					msg.what = what;
					msg.obj = readDatas;

				} catch (Exception e) {

					msg.what = error;
					e.printStackTrace();
				}
				msgReadHandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Unlike getMsgData's callers' thread-free siblings, the sign and query are built on the
	 * calling thread. They read TwBaseInfo.gSessionObj there, so a null session throws in the
	 * caller, not in the worker.
	 */
	public void getMsgData(String device_id, final Handler msgHandler, final int what, final int error) {
		String game_id = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + time);

		final String parameter = "sign=" + sign + "&time=" + time + "&do=notice&os=android&from=u8"
				+ "&appid=" + game_id + "&device_id=" + device_id + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&username=" + encode(TwBaseInfo.gSessionObj.getUname()) + "&userid=" + TwBaseInfo.gSessionObj.getUid();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpCallResult result = callHttpRequestAndResponse(
						"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
						HttpMethod.GET);
				// Logs the raw body before transformsException checks it, so failed responses are
				// logged too.
				Log.i("twh5", "getMsgData result.result" + result.result);
				Message message = msgHandler.obtainMessage();
				try {
					transformsException(result);

					MsgFragmentJBean msgDatas = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(MsgFragmentJBean.class),
									result.result);
					Log.i("twh5", "msg : " + msgDatas);

					message.what = what;
					message.obj = msgDatas;

				} catch (Exception e) {

					message.what = error;
					e.printStackTrace();
				}
				msgHandler.sendMessage(message);
			}

		}).start();
	}

	/**
	 * Needs no session fields, only the app id and device id. It reports a DownLoadFragmentJBean
	 * or the error code.
	 */
	public void getDownLoadData(String device_id, final Handler downloadHandler, final int what, final int error) {
		String game_id = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + time);

		final String parameter = "sign=" + sign + "&time=" + time + "&do=gamelist&os=android&from=u8"
				+ "&appid=" + game_id + "&device_id=" + device_id;
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpCallResult result = callHttpRequestAndResponse(
						"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
						HttpMethod.GET);
				Message msg = downloadHandler.obtainMessage();
				try {
					transformsException(result);

					DownLoadFragmentJBean datas = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(DownLoadFragmentJBean.class),
									result.result);
					msg.what = what;
					msg.obj = datas;
				} catch (Exception e) {
					msg.what = error;
					e.printStackTrace();
				} finally {
					// In finally, so the Handler gets exactly one message whether parsing succeeds
					// or fails.
					downloadHandler.sendMessage(msg);
				}
			}

		}).start();
	}


	/**
	 * Builds the kf request on the calling thread, using TwConnectSDK's mDeviceId as uuid. The
	 * worker parses the reply by hand with org.json rather than JsonUtility.
	 */
	public void getCustom(final Handler cusHandler, final int what, final int error) {
		String game_id = TwBaseInfo.gAppId;
		long curTime = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + curTime);
		final String parameter = "sign=" + sign + "&time=" + curTime + "&appid=" + game_id
				+ "&os=android" + "&uuid=" + TwConnectSDK.getInstance().mDeviceId + "&do=kf";
		Log.i("jyw", "getCustom params = " + parameter);
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpCallResult result = callHttpRequestAndResponse(
						"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
						HttpMethod.POST);
				Log.i("jyw", "getCustom = " + result.result);
				Message msg = cusHandler.obtainMessage();
				try {
					transformsException(result);

					// The reply must hold an int ret at top level and a data object with string
					// fields qq, phone and contactURL. A missing field raises JSONException, which
					// is caught and sent as error.
					JSONObject json = new JSONObject(result.result);
					JSONObject data = json.getJSONObject("data");
					CustomService cs = new CustomService(json.getInt("ret"), data.getString("qq"), data.getString("phone"), data.getString("contactURL"));
					Log.i("jyw", "cs = " + cs.toString());
					msg.what = what;
					msg.obj = cs;
				} catch (Exception e) {
					Log.i("jyw", "cs = error , " + e.toString());
					msg.what = error;
					e.printStackTrace();
				} finally {
					cusHandler.sendMessage(msg);
				}
			}

		}).start();
	}


	/**
	 * Same pattern as getMsgData: the session fields are read on the calling thread. The worker
	 * reports a GiftFragmentJBean.
	 */
	public void getGiftData(final String device_id, final Handler giftHandler, final int what, final int error) {
		String game_id = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + time);

		final String parameter = "sign=" + sign + "&time=" + time + "&do=gamecode&os=android&from=u8"
				+ "&appid=" + game_id + "&device_id=" + device_id + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&username=" + encode(TwBaseInfo.gSessionObj.getUname()) + "&userid=" + TwBaseInfo.gSessionObj.getUid();
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpCallResult result = callHttpRequestAndResponse(
						"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
						HttpMethod.GET);
				// game_id is a local of the enclosing method, captured because it is never
				// reassigned.
				Log.i("twh5", "getGiftData appid=" + game_id + "&device_id=" + device_id);
				Log.i("twh5", "getGiftData result.result" + result.result);
				Message msg = giftHandler.obtainMessage();
				try {
					transformsException(result);

					GiftFragmentJBean datas = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(GiftFragmentJBean.class),
									result.result);
					msg.what = what;
					msg.obj = datas;
				} catch (Exception e) {
					msg.what = error;
					e.printStackTrace();
				} finally {
					giftHandler.sendMessage(msg);
				}
			}

		}).start();
	}

	/**
	 * The lock covers only creating and starting the thread. The request itself runs unlocked, so
	 * overlapping calls can still hit the server concurrently.
	 */
	public synchronized void getGiftCodeData(final String game_id, final String device_id, final String giftbagId, final String phpsessid, final Handler popHandler, final int what, final int error, final String username, final String userid) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				long time = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", game_id) + time);

				String parameter = "sign=" + sign + "&time=" + time + "&do=get_gamecode&os=android&from=u8"
						+ "&appid=" + game_id + "&device_id=" + device_id + "&giftbag_id=" + giftbagId + "&phpsessid=" + phpsessid + "&username=" + encode(username) + "&userid=" + userid;

				HttpCallResult result = callHttpRequestAndResponse(
						"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
						HttpMethod.GET);
				Log.i("twh5", "getGiftCodeData result.result" + result.result);
				Message msg = popHandler.obtainMessage();
				try {
					transformsException(result);

					GiftCodeJBean datas = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(GiftCodeJBean.class),
									result.result);
					msg.what = what;
					msg.obj = datas;
				} catch (Exception e) {
					msg.what = error;
					e.printStackTrace();
				} finally {
					popHandler.sendMessage(msg);
				}
			}

		}).start();

	}

	/**
	 * Synchronous. It returns only the pri_k2 field of the parsed PrivateKeyResult and, unlike
	 * checkAppUpdate, does not store it in ApplicationContext.
	 */
	public String getPrivateKey(String gameId) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameId) + time);

		String parameter = "sign=" + sign + "&time=" + time + "&do=getprivkey&os=android"
				+ "&appid=" + gameId;

		HttpCallResult result = callHttpRequestAndResponse(
				"https://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
				HttpMethod.POST);

		transformsException(result);

		PrivateKeyResult keyResult = JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(PrivateKeyResult.class),
						result.result);

		return keyResult.getPri_k2();
	}

	/**
	 * Reads appid, agent_id, placeid, cplaceid, adid and server_id from the map. A missing key
	 * yields null, which string concatenation writes as the text null. reg_type is always 1.
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> parasMap)
			throws Exception {

		long time = System.currentTimeMillis();

		// The app id for the sign comes from the map, not from TwBaseInfo.
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", parasMap.get("appid")) + time);

		String parameter = "sign=" + sign + "&time=" + time + "&do=fastreg&os=android&agent_id="
				+ parasMap.get("agent_id")
				+ "&placeid=" + parasMap.get("placeid") + "&cplaceid="
				+ parasMap.get("cplaceid") + "&adid=" + parasMap.get("adid")
				+ "&appid=" + parasMap.get("appid")
				+ "&server_id=" + parasMap.get("server_id")
				+ "&reg_type=1";
		Log.i("twh5", "getRandomAccount.parameter : " + parameter);
		HttpCallResult result = callHttpRequestAndResponse(
				"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
				HttpMethod.POST);
		transformsException(result);
		Log.i("twh5", "result.state : " + result.state);
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(FastRegResult.class), result.result);

	}

	/**
	 * The sign is MD5 of the IMEI followed by UPLOAD_KEY, with no timestamp. The result is the raw
	 * body parsed as an int, so a non-numeric body throws NumberFormatException to the caller.
	 */
	public int uploadBaseInfo(HashMap<String, String> parasMap, String session)
			throws Exception {

		String sign = MD5.getMD5String(parasMap.get("imei") + UPLOAD_KEY);

		// Parameter names such as IMEI and ipAdress are sent exactly as spelled. uuid comes from
		// the inherited encryptUDID.
		String parameter = "do=device" + "&sign=" + sign + "&IMEI="
				+ parasMap.get("imei") + "&agent_id="
				+ parasMap.get("agent_id") + "&networkType="
				+ parasMap.get("networkType") + "&cpuHz="
				+ parasMap.get("cpuHz") + "&cpuCores="
				+ parasMap.get("cpuCores") + "&totalMemory="
				+ parasMap.get("totalMemory") + "&ipAdress="
				+ parasMap.get("ipAdress") + "&androidVersion="
				+ parasMap.get("androidVersion") + "&placeid="
				+ parasMap.get("placeid") + "&cplaceid="
				+ parasMap.get("cplaceid") + "&adid=" + parasMap.get("adid")
				+ "&uuid=" + encryptUDID() + "&phpsessid=" + session;

		HttpCallResult result = callHttpRequestAndResponse(
				"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
				HttpMethod.POST);
		transformsException(result);

		return Integer.parseInt(result.result);
	}

	/**
	 * 在后台线程提交角色数据，签名为 md5(appId + time + mType)，time 为秒。
	 */
	public void upDataToServer(int dataType, final String appId, final String mType, String serverID, String serverName, String userid,
							   String roleid, String rolename, String rolelevel, String moneyNum) {

		// Integer division truncates, so 5999 ms becomes 5.
		long time = System.currentTimeMillis() / 1000;
		// Plain concatenation with no separators: appId 7, time 5 and mType a hash the text 75a.
		String sign = MD5.getMD5String(appId + time + mType);
		final String parameter = "sign=" + sign
				+ "&time=" +time+
				"&dataType=" + dataType + "&appid=" + appId
				+ "&mtype=" + mType + "&serverID="
				+ serverID + "&serverName="
				+ serverName + "&userid=" +userid+ "&roleID=" + roleid
				+ "&roleName=" + rolename + "&roleLevel=" + rolelevel
				+ "&moneyNum=" + moneyNum;
		Log.i("updata", "parameter = " + parameter);
		// The response is discarded. There is no Handler or callback, so the caller never learns
		// whether the upload succeeded.
		new Thread(new Runnable() {
			public void run() {
				callHttpRequestAndResponse(
						"http://userapi.gamesdk.example/user/getUserInfo/", "utf8", parameter,
						HttpMethod.POST);
			}
		}).start();
	}


	/**
	 * Synchronous, with time in seconds. idcard and truename are encoded and the session id comes
	 * from TwBaseInfo.gSessionObj. It returns the raw body, or null when transformsException
	 * throws, because that exception is caught here.
	 */
	public String fcm(String appid, String truename, String idcard) {

		long time = System.currentTimeMillis() / 1000;

		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", appid) + time);

		String parameter = "sign=" + sign + "&time=" + time + "&idcard=" + encode(idcard) + "&truename=" + encode(truename)
				+ "&do=setFcm&appid=" + appid + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
		Log.i("twh5", "fcm params: appid=" + appid);
		HttpCallResult result = callHttpRequestAndResponse(
				"https://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter,
				HttpMethod.POST);
		Log.i("twh5", "fcm result: " + result.result);
		// Stays null unless transformsException passes, so callers test for null to detect
		// failure.
		String fcm = null;
		try {
			transformsException(result);
			Log.i("twh5", "fcm result: " + result.result);
			fcm = result.result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fcm;
	}

	/**
	 * Sends no sign. Every value goes into the URL query string and the body is empty. rand, type,
	 * step and cplaceid are fixed, and the response is ignored.
	 */
	public void zhtUpdate(final String agentId, final String siteId, final String gameId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String parameter = "ref=deeplink&referer=&uid="
						+ agentId + "&gid=" + gameId + "&aid=&sid=" + siteId
						+ "&rand=1&type=1&step=6&cplaceid=0";
				Log.i("twh5","zht parameter : " +parameter);
				callHttpRequestAndResponse("http://stats.gamesdk.example/index.html?" + parameter, "utf8", "",
						HttpMethod.GET);
			}
		}).start();
	}


	/**
	 * POSTs an empty body and skips transformsException. Only a null body is treated as a failure,
	 * raising NetworkException with the call state; any other body is parsed as LoginReturn.
	 */
	public LoginReturn getSendMsgResult() throws Exception {

		String parameter = "";

		HttpCallResult results = callHttpRequestAndResponse(
				"http://api.gamesdk.example/api/h5/sdk.php", "utf8", parameter, HttpMethod.POST);
		String result = results.result;
		// 没有返回内容时视为网络异常
		if(result == null)throw new NetworkException("服务器无返回::" + results.state);
		else
		{
			return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result);
		}
	}


	/**
	 * Calls a separate support host with only gameid from TwBaseInfo.gAppId. A null body returns
	 * null instead of throwing, unlike getSendMsgResult.
	 */
	public CustromServiceReturn getCustomService() throws Exception {
		String parameter = "gameid=" + TwBaseInfo.gAppId;
		HttpCallResult results = callHttpRequestAndResponse(
				"http://support.gamesdk.example/api/kf.php", "utf8", parameter, HttpMethod.POST);
		String result = results.result;
		if (result == null) {
			return null;
		} else {
			return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CustromServiceReturn.class), result);
		}
	}

}
