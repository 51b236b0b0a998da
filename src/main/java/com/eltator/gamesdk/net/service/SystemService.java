/*
 * Gathers the SDK's non-payment server calls: device upload, quick registration, log and error
 * reporting, notices, gift codes, the download list, update checks, key retrieval and a stats
 * ping. Callers reach it through the singleton from getInstance, which is created on first use.
 * Synchronous methods return parsed models and let exceptions propagate. The Handler-based methods
 * run the request on a new Thread and report back with a Message: its what is the caller's ok or
 * no code, and its obj is the model on success. Most signed requests hash an appid-formatted key
 * plus the millisecond time, while log requests carry no sign and read static TwBaseInfo fields.
 */
package com.eltator.gamesdk.net.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.bridezo.gamesdk.net.exception.NetworkException;
import com.bridezo.gamesdk.net.model.AlreadyReadJBean;
import com.eltator.gamesdk.net.model.BBSUrl;
import com.bridezo.gamesdk.net.model.DownLoadFragmentJBean;
import com.bridezo.gamesdk.net.model.FastRegResult;
import com.bridezo.gamesdk.net.model.GiftCodeJBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.model.PrivateKeyResult;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.bridezo.gamesdk.net.model.TwNewAppVersionInfo;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

public class SystemService extends BaseService {

	/**
	 * Shared instance; it is created on the first getInstance call and reused after that.
	 */
	private static SystemService mInstance = null;
	/**
	 * Appended to the IMEI to sign uploadBaseInfo; no other request in this class uses it.
	 */
	private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";

	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	/**
	 * 上传基本信息
	 * 
	 * @param info
	 *            基本信息
	 * @param sessionId
	 *            登录返回参数
	 * @return 登录提交返回参数
	 * @throws Exception
	 */
	public int uploadBaseInfo(HashMap<String, String> info, String sessionId)
			throws Exception {
		// The sign is MD5 of the imei value followed by UPLOAD_KEY, with no time, so it stays the
		// same for a device across calls. A key missing from info is concatenated as the text
		// null. Only uuid comes from encryptUDID instead of the map, and sessionId is sent as
		// phpsessid.
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				"http://www.sdkvendor.example/api/h5/sdk.php",
				"utf8",
				"do=device&sign="
						+ MD5.getMD5String(info.get("imei") + UPLOAD_KEY)
						+ "&IMEI=" + info.get("imei") + "&agent_id="
						+ info.get("agent_id") + "&networkType="
						+ info.get("networkType") + "&cpuHz="
						+ info.get("cpuHz") + "&cpuCores="
						+ info.get("cpuCores") + "&totalMemory="
						+ info.get("totalMemory") + "&ipAdress="
						+ info.get("ipAdress") + "&androidVersion="
						+ info.get("androidVersion") + "&placeid="
						+ info.get("placeid") + "&cplaceid="
						+ info.get("cplaceid") + "&adid=" + info.get("adid")
						+ "&uuid=" + encryptUDID() + "&phpsessid=" + sessionId,
				HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		// After transformsException, the reply must parse as an int, or NumberFormatException is
		// thrown.
		return Integer.parseInt(httpCallResult.result);
	}

	/**
	 * 获取随机账号
	 * 
	 * @param hashMap
	 *            基本信息
	 * @return 随机返回参数
	 * @throws Exception
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> hashMap)
			throws Exception {
		long time = System.currentTimeMillis();
		String signKey = String.format(
				"YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", hashMap.get("appid"));
		// reg_type is fixed at 1 and os at android. The other fields come from hashMap, and any
		// absent key is sent as the text null.
		String parameter = "sign=" + MD5.getMD5String(signKey + time) + "&time="
				+ time + "&do=fastreg&os=android&agent_id="
				+ hashMap.get("agent_id") + "&placeid="
				+ hashMap.get("placeid") + "&cplaceid="
				+ hashMap.get("cplaceid") + "&adid=" + hashMap.get("adid")
				+ "&appid=" + hashMap.get("appid") + "&server_id="
				+ hashMap.get("server_id") + "&reg_type=1";
		Log.i("sdklog", "getRandomAccount.parameter : " + parameter);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				"http://www.sdkvendor.example/api/h5/sdk.php", "utf8", parameter,
				HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		Log.i("sdklog", "result.state : " + httpCallResult.state);
		// The state is logged only after transformsException returns, so failed calls skip that
		// log line.
		return (FastRegResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(FastRegResult.class),
						httpCallResult.result);
	}

	/**
	 * 上传日志
	 * 
	 * @param className
	 *            类名
	 * @param log
	 *            信息
	 */
	public void upInfoToServer(final String className, final String log) {
		// Sends on the calling thread and ignores the reply; upInfoToServerThread moves the send
		// onto a new thread.
		callHttpRequestAndResponse("http://apisdk.sdkvendor.example/log/sdklog.php", "utf8", getLogParamters(className,
						log), HttpUtility.HttpMethod.POST);
	}

	/**
	 * 上传日志 线程
	 * 
	 * @param className
	 *            类名
	 * @param log
	 *            信息
	 */
	public void upInfoToServerThread(final String className, final String log) {
		// The parameters are built before the thread starts, so the time and device fields reflect
		// the moment of the call, not of sending.
		final String parameter = getLogParamters(className, log);
		new Thread(new Runnable() {
			@Override
			public void run() {
				callHttpRequestAndResponse("http://apisdk.sdkvendor.example/log/sdklog.php", "utf8",
						parameter, HttpUtility.HttpMethod.POST);
			}
		}).start();
	}

	private String getLogParamters(final String className, final String log) {
		// Time is in seconds. The do-while body runs at least once, and String.replace swaps every
		// comma for a dash in one pass, so "a,b,,c" becomes "a-b--c" and the loop condition is
		// then false. log must not be null.
		final long time = System.currentTimeMillis() / 1000;
		String putInfo = log;
		do {
			putInfo = putInfo.replace(",", "-");
		} while (putInfo.contains(","));
		// Only the log text goes through encode; the version, brand and model strings are appended
		// as they are. TwBaseInfo.gContext must be set before any log call, because the package
		// name and the CommonFunctionUtils lookups read it.
		return "time=" + time + "&log=" + encode(putInfo)
				+ "&loglevel=info" + "&packagename="
				+ TwBaseInfo.gContext.getPackageName() + "&appid="
				+ TwBaseInfo.gAppId + "&versionname="
				+ CommonFunctionUtils.getVersion(TwBaseInfo.gContext)
				+ "&versioncode="
				+ CommonFunctionUtils.getVersionCode(TwBaseInfo.gContext)
				+ "&class=" + className + "&placeid="
				+ CommonFunctionUtils.getSiteId(TwBaseInfo.gContext)
				+ "&agentid="
				+ CommonFunctionUtils.getAgentId(TwBaseInfo.gContext)
				+ "&mtype=" + TwBaseInfo.gChannelId + "&androidversion="
				+ android.os.Build.VERSION.RELEASE + "&phonebrand="
				+ android.os.Build.BRAND + "&phonemodel="
				+ android.os.Build.MODEL;
	}

	/**
	 * 上传错误信息
	 * 
	 * @param className
	 *            类名
	 * @param log
	 *            信息
	 */
	public void upErrorToServer(final String className, final String log) {
		// Builds exactly the same parameters as upInfoToServer, including loglevel=info, so the
		// endpoint receives errors in the same form as info logs.
		callHttpRequestAndResponse("http://apisdk.sdkvendor.example/log/sdklog.php", "utf8", getLogParamters(className,
						log), HttpUtility.HttpMethod.POST);
	}

	/**
	 * 上传错误信息 线程
	 * 
	 * @param className
	 *            类名
	 * @param log
	 *            信息
	 */
	public void upErrorToServerThread(final String className, final String log) {
		// As in upInfoToServerThread, the parameters are fixed on the caller's thread before the
		// new Thread starts.
		final String parameter = getLogParamters(className, log);
		new Thread(new Runnable() {
			@Override
			public void run() {
				callHttpRequestAndResponse("http://apisdk.sdkvendor.example/log/sdklog.php", "utf8",parameter, HttpUtility.HttpMethod.POST);
			}
		}).start();
	}

	/**
	 * 获取用户信息，无返回内容时抛出网络异常
	 */

	public LoginReturn getSendMsgResult() throws Exception {
		// Posts an empty body, so the server gets no do action, time or sign. Only a null result
		// is checked here; transformsException is not called.
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				"http://www.sdkvendor.example/api/h5/sdk.php", "utf8", "", HttpUtility.HttpMethod.POST);
		if (null == httpCallResult.result) {
			throw new NetworkException("服务器无返回::" + httpCallResult.state);
		}
		return (LoginReturn) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(LoginReturn.class),
				httpCallResult.result);
	}

	/**
	 * 获取公告信息
	 * 
	 * @param appId
	 *            游戏id
	 * @param deviceId
	 *            手机设备号
	 * @return
	 * @throws Exception
	 */

	public synchronized ShowPopImgData getShowPopImgData(String appId,
			String deviceId) throws Exception {
		// synchronized on the singleton, so concurrent calls run one after another. The parameters
		// go to the passport endpoint by GET.
		long time = System.currentTimeMillis();
		String signKey = String.format(
				"YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", appId);
		String parameter = "sign=" + MD5.getMD5String(signKey + time)
				+ "&time=" + time + "&do=news&os=android&appid=" + appId
				+ "&device_id=" + deviceId;
		Log.i("sdklog", "parameter : " + parameter);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				"http://www.sdkvendor.example/api/mobile/sdk_passport.php", "utf8", parameter,
				HttpUtility.HttpMethod.GET);
		transformsException(httpCallResult);
		return (ShowPopImgData) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(ShowPopImgData.class),
				httpCallResult.result);
	}

	// 提交实名信息（防沉迷），失败时返回null
	public String fcm(String appid,String trueName,String id){
		// Time is in seconds here, while most other signed requests in this class use
		// milliseconds. The ID and name are encoded, and the session token comes from the current
		// TWSDK user.
		long time=System.currentTimeMillis()/1000;
		String key= String.format(
				"YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",appid);
		String parameter="sign="+MD5.getMD5String(key+time)+"&time="+time+"&idcard="+encode(id)+"&truename="+encode(trueName)+"&do=setFcm&appid="+appid+"&phpsessid="+ TWSDK.getInstance().getUser().getToken();
		Log.i("sdklog","fcm params: do=setFcm&appid="+appid);
		HttpCallResult httpCallResult=callHttpRequestAndResponse("https://www.sdkvendor.example/api/h5/sdk.php","utf8",parameter,HttpUtility.HttpMethod.POST);
		String mValue=null;
		// Only exceptions thrown inside this block are caught; they are printed, and mValue stays
		// null to show failure.
		try {
			transformsException(httpCallResult);
			Log.i("sdklog","fcm result: "+httpCallResult.result);
			mValue=httpCallResult.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mValue;
	}

	//判断用户是否已读该消息
	/**
	 *
	 * @param game_id 游戏id
	 * @param device_id 手机设备号
	 * @param notice_id 公告id
	 */
	public void getMsgIsAlreadyRead(final String game_id, final String device_id,final Handler msgReadHandler,final  int get_is_show_ok,final int get_is_show_no,final String phpsessid,final String notice_id,final String username,final String userid) {
		// The request, parsing and Message creation all run on the new thread; the Handler then
		// delivers the Message on its own Looper's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long time=System.currentTimeMillis();
				String key = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id);
				String parameter="sign="+MD5.getMD5String(key+time)+"&time="+time+"&do=notice_read&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&notice_id="+notice_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid;
				HttpCallResult httpCallResult = callHttpRequestAndResponse("http://www.sdkvendor.example/api/mobile/sdk_passport.php", "utf8",parameter,HttpUtility.HttpMethod.GET);
				AlreadyReadJBean model = null;
				// obtainMessage binds the Message to msgReadHandler, which is why sendMessage
				// below delivers it there.
				Message msg = msgReadHandler.obtainMessage();
				try {
					transformsException(httpCallResult);
					model = (AlreadyReadJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(AlreadyReadJBean.class), httpCallResult.result);
					Log.i("sdklog","AlreadyReadJBean : "+model);
					msg.what = get_is_show_ok;
					msg.obj = model;
				} catch (Exception e) {
					// On failure obj stays unset and what carries get_is_show_no, so no model is
					// delivered.
					msg.what = get_is_show_no;
					e.printStackTrace();
				}
				// Sent after the try/catch, so a failure caught above still produces one message.
				msgReadHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 *    领取礼包码
	 * @param game_id 游戏的id
	 * @param device_id  设备id
	 * @param gift_code_id 礼包的id
	 * @param phpsessid
	 */
	public synchronized void  getGiftCodeData(final String game_id ,final String device_id,final String gift_code_id,final String phpsessid,final Handler popHandler,final int get_pop_ok,final int get_pop_no,final String username,final String userid){
		// The lock covers only starting the thread; the network call inside run is not serialized
		// with other calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long time=System.currentTimeMillis();
				String key = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id);
				// gift_code_id is sent as the hd field.
				String parameter="sign="+MD5.getMD5String(key+time)+"&time="+time+"&do=get_gamecode&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&hd="+gift_code_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid;
				HttpCallResult httpCallResult = callHttpRequestAndResponse("http://www.sdkvendor.example/api/mobile/sdk_passport.php", "utf8",parameter,HttpUtility.HttpMethod.GET);
				GiftCodeJBean model = null;
				Message msg = popHandler.obtainMessage();
				try {
					transformsException(httpCallResult);
					model = (GiftCodeJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftCodeJBean.class), httpCallResult.result);
					msg.what = get_pop_ok;
					msg.obj = model;
				} catch (Exception e) {
					msg.what = get_pop_no;
					e.printStackTrace();
				}finally {
					// Sending in finally gives one message per call, with get_pop_ok or get_pop_no
					// as its what.
					popHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取下载界面需要显示的内容
	 * @param device_id 手机设备号
	 */
	public void getDownLoadData(final String device_id, final Handler suggestHandler,final  int downLoadOK,final int downLoaddNo) {
		// The appid, time and signed parameters are computed on the calling thread; only the
		// request and parsing move to the worker thread.
		String appid = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String key = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", appid);
		final   String parameter="sign="+MD5.getMD5String(key+time)+"&time="+time+"&do=gamelist&os=android&from=u8&appid="+appid+"&device_id="+device_id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpCallResult httpCallResult = callHttpRequestAndResponse("http://www.sdkvendor.example/api/mobile/sdk_passport.php", "utf8",parameter,HttpUtility.HttpMethod.GET);
				DownLoadFragmentJBean model = null;
				Message msg = suggestHandler.obtainMessage();
				try {
					transformsException(httpCallResult);
					model = (DownLoadFragmentJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(DownLoadFragmentJBean.class), httpCallResult.result);

					msg.what = downLoadOK;
					msg.obj = model;
				} catch (Exception e) {
					msg.what = downLoaddNo;
					e.printStackTrace();
				}finally {
					suggestHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void zhtUpdate(String uid, String sid, String gid){
		// Values go straight into the query string without encode, and rand, type, step and
		// cplaceid are fixed.
		final String zhtParams =
				"ref=deeplink&referer=&uid="+uid+"&gid="+ gid +"&aid=&sid="+sid+"&rand=1&type=1&step=6&cplaceid=0";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("sdklog","zht parameter : "+zhtParams);
				// Parameters travel in the URL with an empty body, and the reply is discarded.
				callHttpRequestAndResponse("http://sycnzz.statsvendor.example/index.html" + "?" + zhtParams,"utf8", "", HttpUtility.HttpMethod.GET);
			}
		}).start();
	}
	public BBSUrl getBBSUrl(String appid) throws Exception{
		// appid is placed in the query string with a null body; no sign or time is sent.
		HttpCallResult httpCallResult=callHttpRequestAndResponse("http://www.sdkvendor.example/api/h5/sdk.php?do=bbsUrl&appid="+appid,"utf8",null,HttpUtility.HttpMethod.GET);
		transformsException(httpCallResult);
		return (BBSUrl)JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(BBSUrl.class),httpCallResult.result);
	}


	public String getPrivateKey(String appid) throws Exception{
	long time=System.currentTimeMillis();
	String key = String.format(
			"YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",appid);
	String parameter="sign="+MD5.getMD5String(key+time)+"&time="+time+"&do=getprivkey&os=android"+"&appid="+appid;
	HttpCallResult httpCallResult=callHttpRequestAndResponse("https://www.sdkvendor.example/api/h5/sdk.php","utf8", parameter , HttpUtility.HttpMethod.POST);
	transformsException(httpCallResult);
	// Only the value from getPri_k2 on the parsed PrivateKeyResult is returned; its other fields
	// are dropped.
	return ((PrivateKeyResult)JsonUtility.createStrongObjectFromJSON(
			ReflectionUtils.discoverType(PrivateKeyResult.class),httpCallResult.result)).getPri_k2();
}

	/**
	 * 检查更新，返回中带有key时保存为私钥
	 */
	public TwNewAppVersionInfo checkAppUpdate(String appid, String version, String agentId) throws Exception{
		long time = System.currentTimeMillis();
		String key = String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", appid);
		String parameter = "sign=" + MD5.getMD5String(key + time) + "&time=" + time + "&do=update&appid=" + appid + "&version=" + version + "&agent_id=" + agentId;
		HttpCallResult httpCallResult = callHttpRequestAndResponse("https://www.sdkvendor.example/api/h5/sdk.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(httpCallResult);
		TwNewAppVersionInfo result = (TwNewAppVersionInfo)JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(TwNewAppVersionInfo.class),httpCallResult.result);
		// TextUtils.isEmpty is true for both null and "", so then nothing is passed on. Otherwise
		// constructPrivateKey receives the key before the result is returned, so by the time
		// callers see the result, ApplicationContext already has it.
		if (!TextUtils.isEmpty(result.getKey())){
			ApplicationContext.shareContext().constructPrivateKey(result.getKey());
		}
		return result;
	}


}
