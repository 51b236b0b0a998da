/*
 * Runs the SDK's account flows (login, auto-login, logout, password change and recovery, phone
 * binding, registration and device info upload) by calling LoginService or SystemService and
 * reporting through a Handler, a listener callback or a returned status code. A lazily created
 * singleton builds the two service objects, while the login dialog and the handler are static and
 * shared by all callers. Several calls first run init, which fetches a private key and device id
 * into ApplicationContext while either is missing. A successful login stores its result in
 * TwBaseInfo.gSessionObj, and the binding, password and info upload calls read their session id
 * from it, so they must follow a login or startFindPasswordCode. Credentials of successful logins
 * are saved in shared preferences, both as the last account and in a JSON list.
 */
package com.bridezo.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.bridezo.gamesdk.base.PhoneBaseInfoHelper;
import com.bridezo.gamesdk.dialog.TwLoginDialog;
import com.bridezo.gamesdk.floatView.TwFloatView;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.context.ApplicationContext;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.bridezo.gamesdk.net.model.EncryptType;
import com.bridezo.gamesdk.net.model.FastRegResult;
import com.bridezo.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.model.RegisterModel;
import com.bridezo.gamesdk.net.service.LoginService;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.base.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwLoginControl {
	
	private static final String TAG = "TwLoginControl";
	private static TwLoginControl mLoginControl = null;
	/**
	 * Static, but assigned only by the private constructor, so instance methods that use either
	 * service rely on getInstance having run first.
	 */
	private static SystemService mSystemService = null;
	private static LoginService mLoginService = null;
	/**
	 * One dialog shared across activities: it is built on first request and dropped only by
	 * clearAllDialog, so later requests reuse it and only refresh its account fields.
	 */
	private static TwLoginDialog mLoginDialog = null;
	/**
	 * May be null; every send to it is guarded, so results are simply not delivered when no
	 * handler is set.
	 */
	private static Handler mHandler;

	/**
	 * Returns the shared dialog, first creating it with an empty account and password and isInput
	 * true when none exists.
	 */
	public static TwLoginDialog getmLoginDialog(Activity activity){
		
		if(mLoginDialog == null){
			createLoginDialog(activity, "","", true);
		}
		return mLoginDialog;
	}

	/**
	 * The first call also builds the static service objects through the constructor.
	 */
	public static TwLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new TwLoginControl();
		}
		return mLoginControl;
	}
	
	private TwLoginControl() {
		mSystemService = new SystemService();
		mLoginService = new LoginService();
	}

	public static Handler getmHandler() {
		return mHandler;
	}

	public static void setmHandler(Handler mHandler) {
		TwLoginControl.mHandler = mHandler;
	}

	/**
	 * Runs the login off the calling thread; context must be an Activity, because both the success
	 * and failure paths cast it for UI work.
	 */
	public void startLoginThread(Context context, String mAccount,String mPassword,boolean isInput) {
		LoginThread thread = new LoginThread(context,mAccount,mPassword,isInput);
		thread.start();
	}

	/**
	 * 直接掉login接口，传递参数
	 */
	public class LoginThread extends Thread {

		private String mAccount;
		private String mPassword;
		private boolean isInput;
		private Context mContext;
		public LoginThread(Context context,String mAccount, String mPassword,boolean isInput) {
			this.mAccount = mAccount;
			this.mPassword = mPassword;
			this.isInput = isInput;
			mContext = context;
		}

		/**
		 * Reports through mHandler: HANDLER_NET_ERROR for an exception or a null result, 1 on
		 * success and Constants.HANDLER_ERROR on a server failure, which also shows the server
		 * message as a toast.
		 */
		@Override
		public void run() {
			LoginReturn loginReturn;
			try {
				init(mContext);
				// isInput selects EncryptType.no; otherwise md5 is declared, which matches the
				// 32-character hash that addInfoToSharePreferences stores and getLastLoginInfo
				// hands back.
				loginReturn = mLoginService.login(mAccount,mPassword,isInput ? EncryptType.no : EncryptType.md5,TwBaseInfo.gAppId);
				if (loginReturn == null) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(Constants.HANDLER_NET_ERROR);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(Constants.HANDLER_NET_ERROR);
				}
				return;
			}
				
			int what;
			// On success what becomes 1, the value of getRet. The session is stored after
			// startFloatViewService returns, which only posts its UI work and does not wait for
			// it.
			if (loginReturn.getRet() == 1) {
				what = loginReturn.getRet();
				startFloatViewService((Activity) mContext, mAccount, mPassword);
				TwBaseInfo.gSessionObj = loginReturn;
			} else {
				what = Constants.HANDLER_ERROR;
				// The message is captured as final for the Runnable; the toast must run on the UI
				// thread because run executes on this worker thread.
				final String errorMsg = loginReturn.getMsg();
				((Activity)mContext).runOnUiThread(new Runnable() {
					//切换到主线程
					@Override
					public void run() {
						ToastUtils.toastShow(mContext,errorMsg);
					}
				});
			}
				
			if (mHandler != null) {
				mHandler.sendEmptyMessage(what);
			}
		}
	}
	
	//获取最后登录账号
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list){
		// Prefers the account and password saved by the last successful login; only when either is
		// empty does it fall back to the list's last element, which is the newest because
		// addInfoToSharePreferences appends. With a null or empty list the result is an empty
		// LoginInfo.
		LoginInfo info = new LoginInfo();
		String userName = TwUtils.getStringKeyForValue(context, "jyw_account");
		String password = TwUtils.getStringKeyForValue(context, "jyw_password");
		
		android.util.Log.i("twh5", "userName:"+userName);
		
		if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
			info.setU(userName);
			info.setP(password);
		}else{
			if(list != null && list.size()>0)
			{
				info = list.get(list.size()-1);
				Log.i(TAG,"u:"+info.getU()+", ");
			}
		}
		
		return info;
	}
	

	/**
	 * Size is set only when the dialog is built. For example, a 1920x1080 landscape screen gives
	 * 1226x810 (0.639 and 0.75 truncated), while a 1080x1920 portrait screen gives width 1026 and
	 * wrapped height. A reused dialog keeps its first size even after rotation, but its account
	 * info is replaced on every call.
	 */
	public static TwLoginDialog createLoginDialog(Activity activity, String mAccount,String mPassword,boolean isInput){
		
		if(mLoginDialog == null)
		{
			mLoginDialog = new TwLoginDialog(activity);
			
			int width = (int) TwUtils.getScreenWidth(activity);
			int height = (int) TwUtils.getScreenHeight(activity);
			if (width > height) {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						(int) (width * 0.639), (int) (height * 0.75)));
			}else {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						(int) (width * 0.95), RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		
		mLoginDialog.setAccountInfo(mAccount, mPassword, isInput);
		return mLoginDialog;
	}
	
	/**
	 * Same sizing as the other overload; the account and password come from getLastLoginInfo, and
	 * the list goes to TwLoginDialog's static setList on every call.
	 */
	public static  TwLoginDialog createLoginDialog(Activity activity, List<LoginInfo> list, boolean isInput) {
		LoginInfo ret =	getLastLoginInfo(activity, list);
		if(mLoginDialog == null) {
			mLoginDialog = new TwLoginDialog(activity);
			int width = (int) TwUtils.getScreenWidth(activity);
			int height = (int) TwUtils.getScreenHeight(activity);
			if (width > height) {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						(int) (width * 0.639), (int) (height * 0.75)));
			}else {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						(int) (width * 0.95), RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		mLoginDialog.setAccountInfo(ret.getU(), ret.getP(), isInput);
		TwLoginDialog.setList(list);
		return mLoginDialog;
	}
	
	public static void addInfoToSharePreferences(Context context,String account,String password ){
		// 只保存密码的MD5（32位），登录时按已MD5的密码（type=2）发送
		if(password.length() != 32){
			password = MD5.getMD5String(password);
		}
		android.util.Log.i("twh5", "addInfoToSharePreferences account is "+account);
		android.util.Log.i("twh5", "TwAPI.getInstance().twGetAccount(context) is "+TwAPI.getInstance().twGetAccount(context));

		// Preferences are rewritten only when the account differs from TwAPI's current account or
		// the hash differs from the stored one, so repeating the same login writes nothing.
		if(!account.equals(TwAPI.getInstance().twGetAccount(context)) || !password.equals(TwUtils.getStringKeyForValue(context, "jyw_password"))){
			android.util.Log.i("twh5", "111  addInfoToSharePreferences account is "+account);
			TwUtils.setSharePreferences(context, "jyw_account", account);
			TwUtils.setSharePreferences(context, "jyw_password", password);
			
			String listStr = TwUtils.getStringKeyForValue(context, "jyw_info");
			//获取最新的列表
			List<LoginInfo> firstInfoList = null ;
			// A missing jyw_info key starts a fresh list instead of parsing.
			if(listStr != null)
			{
				firstInfoList = TwUtils.getLoginInfo(context,listStr);
			}else{
				firstInfoList = new ArrayList<LoginInfo>();
			}
			
			List<LoginInfo> mapList = new ArrayList<LoginInfo>();
			LoginInfo info = new LoginInfo();
			info.setU(account);
			info.setP(password);
			mapList.add(info);
			//先去重
			for(int i=0;i<firstInfoList.size();i++)
			{
				if(firstInfoList.get(i).getU().equals(account))
				{
					firstInfoList.remove(i);
				}
			}
			firstInfoList.addAll(mapList);
			// The serialized list is written back under jyw_info.
			String jsonStr = TwUtils.saveLoginInfo(context, "jyw_info", firstInfoList);
			TwUtils.setSharePreferences(context, "jyw_info", jsonStr);
		}
	}

	/**
	 * Credentials are saved only when both are non-empty. The UI work is posted with runOnUiThread
	 * because callers reach this from worker threads.
	 */
	public void startFloatViewService(final Activity context ,String account,String password) {
		//记录下登陆成功的账号密码
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
			addInfoToSharePreferences(context, account, password);	
		}
		context.runOnUiThread(new Runnable(){
			//切换到主线程
			@Override
			public void run() {
				TwAPI.getInstance().twUnLogout();
				TwFloatView.getInstance().startFloatView(context);
			}
		});
	}
	
	/**
	 * Synchronous login returning 1 on success, Constants.HANDLER_NET_ERROR on an exception, or
	 * the server's error code when ret is not 1. Unlike LoginThread it sends nothing to mHandler.
	 */
	public int startAutoLogin(Context context,String account,String password,boolean isInput)
	{
		int status = 1;
		LoginReturn loginReturn;
		try
		{
			init(context);
			loginReturn = mLoginService.login(account,password,isInput ? EncryptType.no : EncryptType.md5,TwBaseInfo.gAppId);
		}catch(Exception e)
		{
			e.printStackTrace();
			return Constants.HANDLER_NET_ERROR;
		}
		Log.i("nof", "login status : " + loginReturn);
		if(loginReturn != null)
		{
			if(loginReturn.getRet() == 1)
			{
				startFloatViewService((Activity) context, account, password);
				TwBaseInfo.gSessionObj = loginReturn;
			}else
			{
				status = loginReturn.getError();
			}
		}
		
		return status;
	}

	
	public int startGetBindingCode(Context context,String phone)
	{
		int status = -1;
		try
		{
				// Uses the account saved in preferences and the current session id; any exception,
				// including one from a missing session, leaves the result at -1.
				status = mLoginService.bindPhoneCode(TwUtils.getStringKeyForValue(context, "jyw_account"),
						TwBaseInfo.gAppId, phone, TwBaseInfo.gSessionObj.getSessionid());
		}catch(Exception e)
		{	
			Log.i(TAG,"bindPhoneCode exception:"+e.toString());
			e.printStackTrace();
		}
		
		Log.i("activity", "bindPhoneCodestatus:"+status);
		return status;
	}
	
	public int startFindPasswordCode(Context context,String uname , String phone )
	{
		int status = -1;
		try
		{
			// A null result throws inside the try, so the method then returns -1.
			CommenHttpResult result = mLoginService.findPasswordCode(uname,phone, TwBaseInfo.gAppId);
			if(result.getRet() == 1)
			{
				// Without a prior login, a bare LoginReturn holding only the returned session id
				// is created, so startPasswordCodeCheck and startFindPassword can read it next.
				if(TwBaseInfo.gSessionObj == null)
				{
					LoginReturn loginReturn = new LoginReturn();
					loginReturn.setSessionid(result.getSessionid());
					TwBaseInfo.gSessionObj = loginReturn;
				}else{
					TwBaseInfo.gSessionObj.setSessionid(result.getSessionid());
				}
				
				status = 1;
			}else{
				status = result.getError();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			Log.i(TAG,"bindPhoneCode exception:"+e.toString());
			e.printStackTrace();
		}
		
		Log.i("activity", "bindPhoneCodestatus:"+status);
		return status;
	}
	
	public int startPasswordCodeCheck(Context context,String uname , String code )
	{
		int status = -1;
		try
		{
			// Needs the session id set by startFindPasswordCode; otherwise the exception is caught
			// and -1 is returned.
			status = mLoginService.findPasswordCodeCheck(uname,code, TwBaseInfo.gAppId,TwBaseInfo.gSessionObj.getSessionid());
			
		}catch(Exception e)
		{	
			Log.i(TAG,"bindPhoneCode exception:"+e.toString());
			e.printStackTrace();
		}
		
		Log.i("activity", "bindPhoneCodestatus:"+status);
		return status;
	}
	
	
	public int startFindPassword(Context context,String uname , String newpwd )
	{
		int status = -1;
		try
		{
			// Last step of recovery and uses the same session as the code check; -1 on any
			// exception.
			status = mLoginService.findPassword(uname,newpwd, TwBaseInfo.gAppId,TwBaseInfo.gSessionObj.getSessionid());
		}catch(Exception e)
		{	
			Log.i(TAG,"bindPhoneCode exception:"+e.toString());
			e.printStackTrace();
		}
		
		Log.i("activity", "bindPhoneCodestatus:"+status);
		return status;
	}
	
	public int startUploadInfo(String uname , String serverId )
	{
		int status = -1;
		try
		{
			// Needs no session; returns the service status, or -1 on an exception.
			status = mLoginService.uploadGameInfo(uname, TwBaseInfo.gAppId,serverId);
			
		}catch(Exception e)
		{	
			Log.i(TAG,"bindPhoneCode exception:"+e.toString());
			e.printStackTrace();
		}
		
		Log.i("activity", "UploadInfo:"+status);
		return status;
	}
	
	public int startGetBinding(Context context,String code)
	{
		int status = -1;
		try
		{
				// Sends the code received after startGetBindingCode under the same session id; -1
				// on any exception.
				status = mLoginService.bindPhone(TwBaseInfo.gAppId, code,TwBaseInfo.gSessionObj.getSessionid());
		}catch(Exception e)
		{	
			Log.i(TAG,"bindPhoneCode exception:"+e.toString());
			e.printStackTrace();
		}
		
		Log.i("activity", "bindPhoneCodestatus:"+status);
		return status;
	}
	
	/**
	 * 登出
	 */
	public void startLogoutThread(final Context context) {
		// The listener gets 3 when logout returns 1, and 2 otherwise; -2 stays as the status when
		// an exception is thrown, so that case also yields 2.
		new Thread(new Runnable() {
			public void run() {
				int logoutReturnStatus = -2;
				try {
					init(context);
					logoutReturnStatus = mLoginService.logout(TwBaseInfo.gAppId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "startLogoutThread exception:" + e.toString());
				}
				int what;
				if(logoutReturnStatus == 1)
				{
					what = 3;
				}else{
					what = 2;
				}
				
				if(EltaTorCallBackListener.mLogoutListener != null)
				{
					EltaTorCallBackListener.mLogoutListener.callback(what);
				}
			}
		}).start();
	}


	/**
	 * 修改密码
	 */
	public void startChangePasswordThread(final Context context, final String username, final String password, final String newPassword) {
		// The account comes from preferences, not the username argument. Every status other than
		// 1, including the -99 left by an exception, maps to -1, so the listener sees only 1 or
		// -1.
		new Thread(new Runnable() {
			public void run() {
				int modifyStatus = -99;
				try {
					init(context);
					modifyStatus = mLoginService.changePassword(TwUtils.getStringKeyForValue(context, "jyw_account"), password, newPassword, TwBaseInfo.gAppId,TwBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("activity", "登录status:"+modifyStatus);
				int what;
				if(modifyStatus == -1)
				{
					what = -1;
				}else if(modifyStatus == -99)
				{
					what = -1;
				}else if(modifyStatus == 1)
				{
					what = 1;
				}else{
					what = -1;
				}
				
				if(EltaTorCallBackListener.mChangePasswordListener != null)
				{
					EltaTorCallBackListener.mChangePasswordListener.callback(what);
				}
			}
		}).start();
	}
	
	/**
	 * 修改密码
	 */
	public int startChangePassword(Context context, String username, String password, String newPassword) {
		
		// Synchronous variant returning the raw service status; -1 is also what an exception
		// leaves.
		int modifyStatus = -1;
		try {
			
			modifyStatus = mLoginService.changePassword(TwUtils.getStringKeyForValue(context, "jyw_account"), password, newPassword, TwBaseInfo.gAppId,TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "修改密码status:"+modifyStatus);
		return modifyStatus;
	}
	
	

	public RegisterModel startphoneregister(Context context, String phonenumber,
						  String password,String vericationcode,String phpsessionid) {
		// registerStatus only decides whether the phone number is saved; callers get the model
		// itself, which stays null when the call throws.
		int registerStatus = -99;
		RegisterModel model = null;
		try {
			model = mLoginService.registerByPhone(TwBaseInfo.gAppId,phpsessionid,password,vericationcode);
			if (model.getRet() == 1) {
				registerStatus = 1;
			} else {
				registerStatus = model.getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(registerStatus == 1)
		{
			// Only the phone number is stored as the last account; no password is written here.
			TwUtils.setSharePreferences(context, "jyw_account", phonenumber);
		}
		return model;
	}
	
	public  CommenHttpResult getregistervericationcode(Context context,String phonenumber) {
	 	// Null is returned when the request throws.
	 	CommenHttpResult httpresult = null;
		try {
			httpresult = mLoginService.getRegisterVerificationCode(TwBaseInfo.gAppId,phonenumber);
		} catch (Exception e) {
			Log.d(TAG, "getregistervericationcode exception:"+e.toString());
			e.printStackTrace();
		}
		Log.d("tanwanregister", "getregistervericationcode:"+httpresult);
		return httpresult;
	}

	/**
	 * 获得登录验证码
	 * @param phoneNum
	 * @param handler
	 */
	public void getPhoneVerificationCode(String phoneNum,Handler handler){
		mLoginService.getLoginVerificationCode(phoneNum,handler);
	}

	/**
	 * 手机号码登录
	 * @param verificationCode
	 * @param handler
	 */
	public void doPhoneLogin(String verificationCode,String sessionid,Handler handler){

		// Agent and site ids are read from TwBaseInfo.gContext rather than a passed context, so
		// that context must be set before this is called.
		mLoginService.phoneLogin(verificationCode,sessionid, CommonFunctionUtils.getAgentId(TwBaseInfo.gContext),CommonFunctionUtils.getSiteId(TwBaseInfo.gContext),handler);
	}

	/**
	 * 注册
	 */
	public int startRegister(Context context, String account,String password) {
		
		// Maps the register result to a UI code: 1 gives -92 and saves the account, -6 gives -95,
		// -8 gives -94, -3 gives -93, while -99 (an exception, including a null model) and -1000
		// pass through. Any other server code falls through to 0.
		int registerStatus = -99;
		int what = 0;
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			// server_id is always sent as 1.
			map.put("server_id", "1");
			map.put("appid", TwBaseInfo.gAppId);
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("corps_id", com.bridezo.gamesdk.base.CommonFunctionUtils.getCorpsId(context));
			RegisterModel model = mLoginService.register(account, password,map);
			if (model.getRet() == 1) {
				registerStatus = 1;
			} else {
				registerStatus = model.getError();
			}
		} catch (Exception e) {
			Log.i(TAG,"注册 exception:"+e.toString());
		}
		android.util.Log.i("nof", "registerStatus : " + registerStatus);
		if (registerStatus == 1)
		{
			what = -92;
			TwUtils.setSharePreferences(context, "jyw_account", account);
		}else if(registerStatus == -6){
			what = -95;
		}else if(registerStatus == -8){
			what = -94;
		}else if(registerStatus == -3){
			what = -93;
		}else if(registerStatus == -99){
			what = -99;
		}else if(registerStatus == -1000){
			what = -1000;
		}
		
		return what;
	}
	
	/**
	 * 随机生成账号密码
	 */
	public FastRegResult getRandomAccount(Context context) {
		// Null is returned when the request throws; unlike startRegister the map carries no
		// corps_id.
		FastRegResult account = null;
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", TwBaseInfo.gAppId);
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			
			account = mSystemService.getRandomAccount(map);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return account;
	}
	
	/**
	 * 做一次信息更新操作
	 */
	public void uploadInfo(final Context context) {	
		
		// Collects device details, uploads them under the current session and records the outcome
		// in jyw_is_upload: false when the status is 1, true otherwise. An exception, including
		// one from a missing session, leaves status 0 and so sets true.
		new Thread(new Runnable() {
			public void run() {
				String IMEI = PhoneBaseInfoHelper.getIMEI(context);
				String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
				String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
				String cpuCores = String.valueOf(PhoneBaseInfoHelper
						.getNumCores());
				String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
				// The device IP is sent as the decimal string of the integer ip2int returns.
				String ipAdress = String.valueOf(com.bridezo.gamesdk.base.CommonFunctionUtils
						.ip2int(com.bridezo.gamesdk.base.CommonFunctionUtils.getStringIPAdress(context)));
				String androidVersion = PhoneBaseInfoHelper
						.getSysVersion(context)[1];
				
				String agent_id = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("imei", IMEI);
				map.put("networkType", networkType);
				map.put("cpuHz", cpuHz);
				map.put("cpuCores", cpuCores);
				map.put("totalMemory", totalMemory);
				map.put("ipAdress", ipAdress);
				map.put("androidVersion", androidVersion);
				map.put("agent_id", agent_id);
				
				int uploadStatus = 0;
				try {
					init(context);
					uploadStatus = mSystemService.uploadBaseInfo(map,TwBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					Log.i(TAG,"uploadInfo exception:"+e.toString());
				}
				Log.i(TAG, "uploadStatus: "+uploadStatus );
				if (uploadStatus == 1) {
					TwUtils.setSharePreferences(context, "jyw_is_upload", false);
				} else {
					TwUtils.setSharePreferences(context, "jyw_is_upload", true);
				}
			}
		}).start();
	}
	
	
	public void init(Context context){
		// Does work only while UDID or privateKey is missing. A failed key fetch is swallowed and
		// UDID is still set, so the next call repeats the fetch as long as privateKey remains
		// null.
		if(ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			String pkey;
			try {
				pkey = mSystemService.getPrivateKey(TwBaseInfo.gAppId);
				ApplicationContext.shareContext().constructPrivateKey(pkey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
		}
	}
	
	/**
	 * Dismisses and drops the shared dialog, so the next create call builds a new one sized for
	 * the current screen.
	 */
	public static void clearAllDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}
}
