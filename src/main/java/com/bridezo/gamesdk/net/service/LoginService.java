/*
 * Client calls for account actions, all posted to BASE_URL: login, registration, verification
 * codes, history accounts, binding, password reset and change, and logout. Most methods sign the
 * same way: the KEY template is filled with the appid, the current millisecond time is appended,
 * and the MD5 of that string is sent as sign together with time. The body is a hand-built form
 * string whose do field selects the server action. Most methods run on the calling thread and
 * throw on failure. phoneLogin, getLoginVerificationCode and sendMsgToLogin instead start a new
 * thread and report through the given Handler, with a code in what and the parsed result in obj.
 */
package com.bridezo.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.bridezo.gamesdk.net.model.EncryptType;
import com.bridezo.gamesdk.net.model.HistoryLoginResult;
import com.bridezo.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.model.RegisterModel;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.net.utilss.StringHelper;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService{
	
	/**
	 * 登录
	 * @throws Exception 
	 */
	public LoginReturn login(String username, String password,EncryptType type,String appid) throws Exception{
		// With time 12345, the sign is the MD5 of signKey followed by "12345", and the same 12345
		// is sent in the time field.
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		int passwordType =1;
		// 32位长度视为已MD5的密码
		if(password.length()==32){
			// Length alone decides the type. Any 32-character string gets type 2 whether or not it
			// is hex, and for example "abc123" gets type 1.
			passwordType = 2;
		}else{
			passwordType=1;
		}
		// encode from HttpUtility is applied to username and password, while appid and the Base64
		// uuid are appended as they are. encryptUDID can throw before any request is made if the
		// key or UDID is unset.
		String postData = "sign="+sign+"&time="+time+"&do=login&uname="+encode(username)+"&pwd="+encode(password)+"&uuid="+encryptUDID()+"&type="+passwordType+"&appid="+appid;
		Log.i("nof","loginparams : uname="+username+"&type="+passwordType+"&appid="+appid);
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
		Log.i("nof","login result : "+objResult.result);
		// The status is checked before parsing, so a non-200 response throws instead of being
		// parsed as LoginReturn.
		transformsException(objResult);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), objResult.result);
	}

	/**
	 * 手机验证登录
	 * @param code	验证码
	 * @param sessionid phpsessid
	 * @param agentid
	 * @param siteid
	 */
	public void phoneLogin(final String code,final String sessionid,final String agentid,final String siteid,final Handler handler){
		// The Message is obtained on the caller's thread and filled on the worker. The finally
		// block sends it once, whether the request succeeded or failed.
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Runs on the worker thread before the app id is read from TwBaseInfo and
					// before the request is built.
					TwLoginControl.getInstance().init(TwBaseInfo.gContext);
					String appid = TwBaseInfo.gAppId;
					long time = System.currentTimeMillis();
					String signKey = String.format(KEY, appid);
					String sign = MD5.getMD5String(signKey+time);
					// phpsessid carries the session id given by the caller, and placeid takes the
					// siteid argument.
					String postData = "sign="+sign+"&time="+time+"&do=check_login_phone_code&code="+code+"&appid="+appid+"&phpsessid="+sessionid+"&agent_id="+agentid+"&placeid="+siteid+"&uuid="+encryptUDID();
					Log.i("nof","phoneloginparams : appid="+appid+"&agent_id="+agentid+"&placeid="+siteid);
					HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
					Log.i("nof","phoneLogin result : "+result.toString());
					transformsException(result);
					LoginReturn loginReturn = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
					message.obj = loginReturn;
					message.what = Constants.HANDLER_PHONELOGIN;
				}catch(Exception e){
					// On failure obj is left as obtained and what is HANDLER_ERROR, so the handler
					// should check what before casting obj to LoginReturn.
					message.what = Constants.HANDLER_ERROR;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * 记录登陆游戏的服务器
	 * @throws Exception 
	 */
	public int uploadGameInfo(String username,String appid,String serverId) throws Exception{
		String signKey = String.format(KEY, appid);
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(signKey+time);
		
		// No uuid is sent here, so this call does not need the private key or UDID to be set.
		String postData = "sign="+sign+"&time="+time+"&do=loginlog&uname="+encode(username)+"&appid="+appid+"&server_id="+serverId+"&os=android";
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		// Returns 1 when ret is 1 and otherwise the value of getError(). For example, a response
		// with ret 0 and error 3 returns 3. bindPhoneCode, bindPhone, findPassword,
		// findPasswordCodeCheck and changePassword use the same rule.
		if (model.getRet() == 1) {
			return model.getRet();
		} else {
			return model.getError();
		}
	}

	/**
	 * 注册新账号
	 * @param username
	 * @param password
	 * @param parasMap
	 * @return
	 * @throws Exception 
	 */
	public RegisterModel register(String username,String password,HashMap<String, String> parasMap) throws Exception{
		long time = System.currentTimeMillis();
		// The appid for the key comes from parasMap. If the map has no "appid" entry,
		// String.format fills in the text null, and every other missing lookup below is likewise
		// appended as null.
		String signKey = String.format(KEY, parasMap.get("appid"));
		String sign = MD5.getMD5String(signKey+time);
		// reg_type is fixed at 1 for username registration. Username and password are encoded, and
		// the map values are appended as they are.
		String postData = "sign="+sign+"&time="+time+"&do=reg&uname="+encode(username)+"&pwd="+encode(password)+"&agent_id="
				+parasMap.get("agent_id")+"&placeid="+parasMap.get("placeid")+"&cplaceid="+parasMap.get("cplaceid")+"&adid="+parasMap.get("adid")
				+"&appid="+parasMap.get("appid")+"&server_id="+parasMap.get("server_id")
				+"&uuid="+encryptUDID()+"&reg_type=1";
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
		transformsException(result);
		Log.i("nof", "result.result : "+result.result);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}
	
	/**
	 * 注册时获取手机验证码
	 * @param appid
	 * @param phone
	 * @throws Exception
	 */
	public CommenHttpResult getRegisterVerificationCode(String appid,String phone) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// Returns the whole CommenHttpResult rather than an int, so the caller reads ret and msg
		// itself.
		String postData = "sign="+sign+"&time="+time+"&do=get_reg_phone_code&os=android&phone="+phone+"&appid="+appid+"&uuid="+encryptUDID();
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		Log.i("vendorregister", model.getMsg());
		return model;
	}
	
	/**
	 * 手机登录获取验证码
	 * @param phone
	 * @param handler
	 */
	public void  getLoginVerificationCode(final String phone,final Handler handler){
		final String appid = TwBaseInfo.gAppId;
		final long time = System.currentTimeMillis();
		// The signature and body are built on the caller's thread before the worker starts, so the
		// sign and time reflect when this method was called, not when the request is sent.
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		final String postData = "sign="+sign+"&time="+time+"&do=get_login_phone_code&os=android&phone="+phone+"&appid="+appid;
		Log.i("nof","getPhoneVerificationCode() parameter : "+postData);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Obtained on the worker thread and sent in the finally block on both success and
				// failure.
				Message message = handler.obtainMessage();
				HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
				Log.i("nof", "result.result : "+result.result);
				try {
					transformsException(result);
					CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
					message.obj = model;
					message.what = Constants.HANDLER_GETPHONE_VERIFICATIONCODE;
				} catch (Exception e) {
					((Activity)TwBaseInfo.gContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.toastShow(TwBaseInfo.gContext, "发送验证码失败，请检查网络");
						}
					});
					message.what = Constants.HANDLER_ERROR;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 获取历史登录账号，appid为17时使用autogetuuid
	 */
	public List<LoginInfo> getHistoryAccount(String appid,HashMap<String, String> parasMap,String type) throws Exception{
		// Fails early on a blank UDID. encryptUDID checks the UDID again and also needs the
		// private key.
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("设备id不能为空");
		}
		String signKey = String.format(KEY, appid);
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(signKey+time);
		String postData;
		// Only the exact string "17" takes the autogetuuid branch, which also sends the
		// registration fields from parasMap with reg_type 1. Every other appid sends getuuid with
		// just uuid, appid and mtype.
		if (appid.equals("17")) {
			postData = "sign="+sign+"&time="+time+"&do=autogetuuid&os=android&agent_id="+parasMap.get("agent_id")
					+"&placeid="+parasMap.get("placeid")+"&cplaceid="+parasMap.get("cplaceid")
					+"&adid="+parasMap.get("adid")+"&server_id="+parasMap.get("server_id")
					+"&reg_type="+"1"+"&uuid="+encryptUDID()+"&appid="+appid+"&mtype="+type;
		} else {
			postData = "sign="+sign+"&time="+time+"&do=getuuid&os=android&uuid="+encryptUDID()+"&appid="+appid+"&mtype="+type;
		}
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
		transformsException(result);
		// Returns null rather than an empty list when the body is null or shorter than 10
		// characters, so a body such as "[]" gives null. Otherwise it returns whatever getData
		// yields.
		List<LoginInfo> data = null;
		// 返回内容过短时视为无历史账号
		if (result.result != null&& result.result.length() >= 10) {
			HistoryLoginResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class), result.result);
			data = model.getData();
		}
		
		return data;
	}
	
	/**
	 * 绑定邮箱
	 */
	public int bindMail(String username,String password,String email) throws Exception{
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(KEY+time);
		String postData = "sign="+sign+"&time="+time+"&do=bindemail&uname="+encode(username)+"&pwd="+encode(password)+"&email="
	+encode(email);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", postData, HttpMethod.POST);
		transformsException(result);
		// The body must be a bare integer. Any other text makes parseInt throw
		// NumberFormatException, which propagates to the caller.
		return Integer.parseInt(result.result);
	}
	
	/**
	 * 发送手机绑定验证码
	 * @param username 用户名
	 * @param appid 游戏id
	 * @param phone 手机号
	 * @param phpsession 会话ID
	 * @return
	 * @throws Exception
	 */
	public int bindPhoneCode(String username,String appid,String phone,String phpsession) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// The username is encoded, and phone and session id are appended as they are. The code
		// sent here is later submitted through bindPhone together with a session id.
		String parameter = "sign="+sign+"&time="+time+"&do="+"bind_phone_code"+"&os="+"android"+"&uname="+encode(username)+"&phone="+phone+"&appid="+appid+"&phpsessid="+phpsession;
		Log.i("nof", "parameter.parameter : uname="+username+"&phone="+phone+"&appid="+appid);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		Log.i("nof", "result.result : "+result.result);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		if (model.getRet() == 1) {
			return model.getRet();
		} else {
			return model.getError();
		}
	}
	
	/**
	 * 验证码绑定手机
	 * @param appid
	 * @param code
	 * @param phpsession
	 * @return
	 * @throws Exception
	 */
	public int bindPhone(String appid,String code,String phpsession) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// Has no username field, so the server side can tie the code only to the appid and the
		// phpsessid passed in.
		String parameter = "sign="+sign+"&time="+time+"&do=bind_phone&os=android&code="+code+"&appid="+appid+"&phpsessid="+phpsession;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		if (model.getRet() == 1) {
			return model.getRet();
		} else {
			return model.getError();
		}
	}
	
	/**
	 * 短信找回密码
	 * @param username 用户名
	 * @param newpwd 新密码
	 * @param appid 游戏id
	 * @param phpsession 会话id
	 */
	public int findPassword(String username,String newpwd,String appid,String phpsession) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// This is one of three getpwd_mobile_* actions in this class (code, check, reset). All
		// three use the same sign scheme, and check and reset both carry a phpsessid.
		String parameter = "sign="+sign+"&time="+time+"&do=getpwd_mobile_reset&uname="+encode(username)+"&newpwd="+encode(newpwd)+"&appid="+appid+"&os=android&phpsessid="+phpsession;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		if (model.getRet() == 1) {
			return model.getRet();
		} else {
			return model.getError();
		}
	}
	
	/**
	 * 短信找回密码获取验证码
	 * @param username 用户名
	 * @param phone 手机号
	 * @param appid 游戏ID
	 * @throws Exception
	 */
	public CommenHttpResult findPasswordCode(String username,String phone,String appid) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// Unlike the check and reset actions, this step sends no phpsessid.
		String parameter = "sign="+sign+"&time="+time+"&do=getpwd_mobile_code&uname="+encode(username)+"&phone="+phone+"&appid="+appid+"&os=android";
		Log.i("portalsdk", "findPasswordCode parameter = "+parameter);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		Log.i("portalsdk", "findPasswordCode result = "+result.toString());
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}
	
	/**
	 * 短信找回密码验证手机接口
	 * @param username 用户名
	 * @param code 验证码
	 * @param appid 游戏id
	 * @param phpsession 会话ID
	 * @throws Exception
	 */
	public int findPasswordCodeCheck(String username,String code,String appid,String phpsession) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		String parameter = "sign="+sign+"&time="+time+"&do=getpwd_mobile_check&uname="+encode(username)+"&code="+code+"&appid="+appid+"&os=android&phpsessid="+phpsession;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		if (model.getRet() == 1) {
			return model.getRet();
		} else {
			return model.getError();
		}
	}
	
	/**
	 * 退出登录
	 */
	public int logout(String appid) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// Sends only appid and os, with no username or session.
		String parameter = "sign="+sign+"&time="+time+"&do=unlogin&&appid="+appid+"&os=android";
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		// Returns ret directly instead of falling back to getError, so a failure shows up to the
		// caller as whatever ret the server sent.
		return model.getRet();
	}

	/**
	 * 修改密码
	 */
	public int changePassword(String username,String password,String newPassword,String appid,String phpsession) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// The old and new passwords are both encoded. The old one is sent in pwd as given, without
		// the 32-character type check that login applies.
		String parameter = "sign="+sign+"&time="+time+"&do=password&os=android&uname="+encode(username)+"&pwd="+encode(password)+"&newpwd="+encode(newPassword)+"&appid="+appid+"&phpsessid="+phpsession;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult model = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		if (model.getRet() == 1) {
			return model.getRet();
		} else {
			return model.getError();
		}
	}

	/**
	 * 手机号注册
	 */
	public RegisterModel registerByPhone(String appid,String phpsession,String pwd,String code) throws Exception{
		long time = System.currentTimeMillis();
		String signKey = String.format(KEY, appid);
		String sign = MD5.getMD5String(signKey+time);
		// Like register, this returns RegisterModel rather than an int code. Because it sends
		// uuid, the private key and UDID must already be set.
		String parameter = "sign="+sign+"&time="+time+"&do=reg_phone&os=android&uuid="+encryptUDID()+"&pwd="+encode(pwd)+"&code="+code
	+"&phpsessid="+phpsession+"&appid="+appid;
		Log.i("vendorregister", "parameter = appid="+appid);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}

	/**
	 * 短信登录
	 * @param msg
	 * @param agentid
	 * @param siteid
	 * @param handler
	 */
	public void sendMsgToLogin(final String msg,String agentid,String siteid,final Handler handler){
		final long time = System.currentTimeMillis();
		final String appid = TwBaseInfo.gAppId;
		String signKey = String.format(KEY, appid);
		// The sign and time are fixed on the caller's thread, while the uuid is encrypted later on
		// the worker after TwLoginControl.init.
		final String sign = MD5.getMD5String(signKey+time);
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					TwLoginControl.getInstance().init(TwBaseInfo.gContext);
					String parameter = "sign="+sign+"&time="+time+"&do=reg_msg&os=android&appid="+appid+"&msg="+msg+"&agent_id="+agentid+"&placeid="+siteid+"&uuid="+encryptUDID();
					Log.i("nof", "sendMsgToRegister() parameter : "+parameter);
					HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
					Log.i("nof","sendMsgToRegister() result.result : "+result.result);
					LoginReturn loginModel = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
					transformsException(result);
					message.obj = loginModel;
					// On success the handler receives HANDLER_PHONE_ENTER with a LoginReturn in
					// obj. Any exception leaves obj unset and sets HANDLER_ERROR.
					message.what = Constants.HANDLER_PHONE_ENTER;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = Constants.HANDLER_ERROR;
				}
				// Placed after the try/catch rather than in a finally block, so it runs on both
				// paths unless the catch block itself throws.
				handler.sendMessage(message);
			}
		}).start();
	}

}
