/*
 * Single shared entry point that turns game calls into SDK login, payment, logout, password and
 * deep-link actions. Results go out through static listener fields on EltaTorCallBackListener, and
 * shared state sits in static TwBaseInfo fields that inital fills. login stores the Activity and
 * saved accounts, then either shows the login dialog or auto-logins with the last account;
 * registerSuccess and sendMsgToLogin read that stored Activity, so login must have run before
 * them. The one dialog held here is closed before being replaced.
 */
package com.bridezo.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.base.TwAppInfo;
import com.bridezo.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.bridezo.gamesdk.dialog.TwLoginDialog;
import com.bridezo.gamesdk.floatView.TwFloatView;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.model.LoginInfo;
import com.bridezo.gamesdk.net.service.LoginService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.eltator.mobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
* @className：TwControlCenter
 * @classDescription：弹出窗口，登陆、注册界面控制中心   
 */
public class TwControlCenter {
	
	/**
	 * The one dialog owned here; autoLogin shows it and adds a dismiss listener to it, and
	 * setmDialog and login close it first.
	 */
	private Dialog mDialog;
	private TelephonyManager mTeleManager = null;
	private static final String TAG = "TwControlCenter";
	
	private List<LoginInfo> mList;
	private Activity mActivity;
	private LoginService mLoginService;

	/**
	 * 是否允许继续下一步操作，默认为 true，调用 cancelDialog 后为 false
	 * */
	private boolean isContinue =true;
	/**
	 * Counts setScreenOrientation calls and is used only in that method's log line.
	 */
	private int time =0;
	
	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * The old dialog is closed before the field is overwritten, so it is not left on screen with
	 * nothing pointing to it.
	 */
	public void setmDialog(Dialog mDialog) {
		CommonFunctionUtils.cancelDialog(this.mDialog);
		this.mDialog = mDialog;
	}
	public void cancelDialog(){
		CommonFunctionUtils.cancelDialog(this.mDialog);
		this.isContinue=false;
	}
	private TwControlCenter(){
		this.mLoginService= new LoginService();
	}
	private static TwControlCenter instance;
	/**
	 * Created on first call without locking; the constructor also builds the LoginService used by
	 * sendMsgToLogin.
	 */
	public static TwControlCenter getInstance(){
		if(instance==null){
			instance = new TwControlCenter();
		}
		return instance;
	}
    
    /**
     * 切换账户时是否重启游戏
     * 
     */
    public boolean isRestartSwitchAccount(){
    	return TwBaseInfo.gIsRestartWhenSwitchAccount;
    }
    
    /**
     * 设置游戏切换账户是否重启游戏
     * 
     */
    public void setRestartSwitchAccount(boolean restart){
    	TwBaseInfo.gIsRestartWhenSwitchAccount = restart;
    }
    
    /**
     * 判断用户是否登录
     */
    public boolean isLogin(Context ctx){
    	// A user counts as logged in when the stored "jyw_account" value is not the empty string.
    	String account = TwUtils.getStringKeyForValue(ctx, "jyw_account");
    	
    	if(!account.equals("")){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * 获取当前登录的用户信息
     */
    public String getAccount(Context ctx){
    	return TwUtils.getStringKeyForValue(ctx, "jyw_account");
    }
    
    /**
     * 打开支付界面，未登录时给出提示
     */
    public void pay(Context ctx,EltaTorCallBackListener.OnPayProcessListener listener){
    	// Not being logged in only shows a toast; the payment view below still opens.
    	if(!isLogin(ctx)){
    		Toast.makeText(ctx, ctx.getString(TwUtils.addRInfo("string",  "jyw_no_login")), Toast.LENGTH_SHORT).show();
    	}
    	
    	// A null listener leaves any listener registered earlier in place.
    	if(listener!=null){
    		EltaTorCallBackListener.mOnPayProcessListener = listener;
    	}
    	TwChangeCenterView.toShowView(ctx,-1,TwChangeCenterView.VIEW_PAY);
    }
    
    /**
     * 使用账户和密码自动登录，登录结果通过 mOnLoginProcessListener 发送
     */
    public void autoLogin(final Context context,final String account, final String password,final boolean isInput){
    	// doInBackground runs startAutoLogin off the UI thread; onPostExecute runs on the UI
    	// thread, closes the dialog and sends the integer result as the message code to the login
    	// handler.
    	AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>(){

			@Override
			protected Integer doInBackground(Void... arg0) {
				return TwLoginControl.getInstance().startAutoLogin(context, account, password, isInput);
			}
   	
    		@Override
			protected void onPostExecute(Integer result) {
    			CommonFunctionUtils.cancelDialog(mDialog);
    			if(EltaTorCallBackListener.mOnLoginProcessListener!=null){
    				EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(result);
    			}else{
    				com.bridezo.gamesdk.log.Log.i(TAG,"EltaTorCallBackListener.mOnLoginProcessListener = null");
    			}
				super.onPostExecute(result);
			}
    	};
    	// If the dialog is dismissed, the task is cancelled and the view goes back; without a
    	// dialog the task still runs, just with nothing shown.
    	if(mDialog!=null){
    		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					com.bridezo.gamesdk.log.Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
					if (asyncTask!=null) {
						asyncTask.cancel(true);
					}
					TwChangeCenterView.back(context);
				}
			});
    		mDialog.show();
    	}
    	
		asyncTask.execute();
    }
      
    public void setOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener listener){
    	if(listener!=null){
    		EltaTorCallBackListener.mExitPlatformListener = listener;
    	}
    }

	public String getSessionId(Context context){
		// A session id is returned only when a stored account exists and a session object is set;
		// otherwise null.
		if(isLogin(context)){
			if(TwBaseInfo.gSessionObj!=null){
				return TwBaseInfo.gSessionObj.getSessionid();
			}
		}
		
		return null;
	}
	
	public String getUserID(){
		if(TwBaseInfo.gSessionObj!=null){
			return TwBaseInfo.gSessionObj.getUid();
		}
		return null;
	}
	
	/**
	 * 返回SDK的版本号
	 * 
	 * @return
	 */
	public String getVersion(){
		return "1.0";
	}
	
	public void registerbyphone(Context context){
		TwChangeCenterView.toShowView(context,-1,TwChangeCenterView.VIEW_REGISTER_BY_PHONE);
	}
	
	public void enterForgetPwdCenter(Context context){
		TwChangeCenterView.toShowView(context,-1,TwChangeCenterView.VIEW_FORGET_PASSWORD);
	}
	
	/**
	 * Always returns -1.
	 */
	public int enterAppPromotion(Context context) {
		
		return -1;
	}
	
	public void logout(final Context context,EltaTorCallBackListener.OnCallbackListener listener){
		if (listener!=null) {
			EltaTorCallBackListener.mLogoutListener = listener;
		}
	    TwLoginControl.getInstance().startLogoutThread(context);
	}
	
	/**
	 * A null listener keeps the earlier password listener; the change itself runs through
	 * TwLoginControl.
	 */
	public void changePassword(Context context,String username,String pwd,String newpwd, EltaTorCallBackListener.OnCallbackListener listener){
		if (listener != null) {
			EltaTorCallBackListener.mChangePasswordListener = listener;
		}
		TwLoginControl.getInstance().startChangePasswordThread(context, username, pwd, newpwd);
	}
	
	/**
	 * The upload runs on a new thread and reads the user name from TwBaseInfo.gSessionObj, so a
	 * session must exist when the thread runs.
	 */
	public void uploadGameInfo(final String serverID) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (this) {
					TwLoginControl.getInstance().startUploadInfo(TwBaseInfo.gSessionObj.getUname(), serverID);
				}
			}
		}).start();
	}

    /**
     * 初始化sdk
     */
    public int inital(TwAppInfo appInfo){
    	// Returns 0 on success and -4 when appInfo, its context, app id or app key is null, in
    	// which case no global state is changed.
    	int code = 0;
    	
    	if(null ==appInfo || appInfo.getCtx() == null||appInfo.getAppId()==null||appInfo.getAppKey()==null ){
    		code = -4;
    	}else{
    		TwBaseInfo.gAppId = appInfo.getAppId();
    		TwBaseInfo.gAppKey = appInfo.getAppKey();
    		TwBaseInfo.gContext = appInfo.getCtx();
    		// Clearing the session here means getSessionId and getUserID return null until a later
    		// login sets a new one.
    		TwBaseInfo.gSessionObj = null;
    		
    		// 将用户信息上传
    		if(TwUtils.getStringKeyForBoolValue(appInfo.getCtx(), "jyw_is_upload")){
        		TwLoginControl.getInstance().uploadInfo(appInfo.getCtx());
        	}
    		
    		Log.i(TAG,"sdk version:"+TwControlCenter.getInstance().getVersion());
    	}
    	
		return code;
    }
	
	/**
	 * 设置游戏横竖屏
	 * 
	 * @param screenOrientation 0竖屏　1横屏　其他值横竖屏随传感器旋转
	 */
	public void setScreenOrientation(int screenOrientation){
		// Portrait keeps this default, landscape switches to LANDSCAPE, and auto or any other
		// value uses SENSOR rotation.
		int realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		switch(screenOrientation){
		case TwAPI.SCREEN_ORIENTATION_PORTRAIT :   //竖屏
			break;
		case TwAPI.SCREEN_ORIENTATION_LANDSCAPE :  //横屏
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case TwAPI.SCREEN_ORIENTATION_AUTO :
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		default:
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		TwBaseInfo.screenOrientation = realOrientation; //根据设置来管理竖屏和横屏
		time ++;
		Log.i("customui", "TwBaseInfo.screenOrientation =="+TwBaseInfo.screenOrientation+"time = "+time);
	}
	
	/**
	 * 登录游戏
	 * 
	 * @param activity  Activity对象
	 */
	public void login (Activity activity, boolean canCancel,String userName){
		mList = new ArrayList<LoginInfo>();
		
		// The floating view and the deep-link float are removed before any login UI appears.
		TwFloatView.getInstance().onDestroyFloatView();

		TwDeeplinkFloat.getInstance().hideLinkFloat();
		
		String listStr = "";
		mTeleManager  = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		mActivity = activity;
		// Any earlier dialog is closed so the login dialog is the only one left open through this
		// center.
		CommonFunctionUtils.cancelDialog(this.mDialog);
		
		listStr = TwUtils.getStringKeyForValue(mActivity, "jyw_info");
		android.util.Log.i("twh5", "listStr is "+ listStr);
		android.util.Log.i("twh5", "TwAPI.getInstance().twGetAccount is "+ TwAPI.getInstance().twGetAccount(mActivity));
		
		// Saved accounts are parsed from the "jyw_info" string; a null or empty result leads to a
		// plain login dialog with no account list.
		mList = TwUtils.getLoginInfo(mActivity,listStr);
		if (mList == null || mList.size() == 0) {
			android.util.Log.i("nof", "user login first");
			TwLoginControl.createLoginDialog(mActivity, null,false).show();
		}else{
			// The list is reversed before the dialog and getLastLoginInfo see it.
			Collections.reverse(mList);
			String nofType = ImageUtils.getMetaData(mActivity,"ELTATOR_TYPE");
			android.util.Log.i("nof", "TwAPI.getInstance().twIsLogout() : "+TwAPI.getInstance().twIsLogout());
			android.util.Log.i("nof", "ELTATOR_TYPE : "+nofType);
			// ELTATOR_TYPE "0" or a logged-out state shows the account dialog, cancelable only for
			// "0"; otherwise "1" auto-logins silently with the last account, and any other value
			// does nothing.
			if(nofType.equals("0") || ( TwAPI.getInstance().twIsLogout())){
				android.util.Log.i("nof", "sdk game");
				TwLoginDialog dialog = TwLoginControl.createLoginDialog(mActivity, mList,false);
				dialog.setCancelable(false);
				if(nofType.equals("0")){
					dialog.setCancelable(true);
				}
				dialog.show();
			}else if(nofType.equals("1")){
				
				android.util.Log.i("nof", "h5 game");
				// getLastLoginInfo is called twice, once for the user name and once for the
				// password.
				TwControlCenter.getInstance().autoLogin(mActivity, TwLoginControl.getLastLoginInfo(mActivity, mList).getU(), TwLoginControl.getLastLoginInfo(mActivity, mList).getP(),false);
			}
		}
		
		
	}
	
	public void setRegisterListener(EltaTorCallBackListener.OnCallbackListener listener){
		if(listener!=null){
			EltaTorCallBackListener.mRegisterListener = listener;
		}
    }

	public void registerSuccess(Context ctx,String account,String password,boolean isSwitch){
		// The stored Activity from the last login is used, not ctx, so login must have been called
		// first.
		autoLogin(mActivity,account, password,isSwitch);
	}
	
	
	public void setDeeplink(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			Log.i("twDeeplink",uri.toString() + ":" + uri.getHost());
			try {
				// A missing or non-numeric os or type throws, and the catch below only logs it.
				int os = Integer.valueOf(uri.getQueryParameter("os"));
				int type = Integer.valueOf(uri.getQueryParameter("type"));
				Log.i("twDeeplink","dispatchUri"
						+"os:"+os
						+"type:"+type);
				// Only os 1 with type 1 schedules the float: message 0 shows it after 1000 ms,
				// message 1 hides it after showDeeplinkFloatTime.
				if (os == 1 && type == 1) {
					//1秒后以悬浮框形式展示活动
				    popupHandler.sendEmptyMessageDelayed(0,1000);
				    //活动悬浮框在半小时后隐藏
				    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);	
				}
			} catch (Exception e) {
				Log.e(TAG,"Uri Parse Error");
			}
		}
	}
	
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
	 */
	private int showDeeplinkFloatTime = 30*60*1000;
	// what 0：弹出活动悬浮框；what 1：隐藏活动悬浮框
	private Handler popupHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Message 0 casts TwBaseInfo.gContext to Activity, so the context passed to inital
			// must be an Activity.
			if (msg.what == 0) {
				// 弹出活动悬浮框
				TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
			}else
			if (msg.what == 1) {
				// 隐藏活动悬浮框
				TwDeeplinkFloat.getInstance().destroyLinkFloat();
			}
		};
	};
	
	/**
	 * Agent and site ids come from the Activity stored by login; the reply goes to the given
	 * handler.
	 */
	public void sendMsgToLogin(String content,Handler handler){
		mLoginService.sendMsgToLogin(content,
							com.bridezo.gamesdk.base.CommonFunctionUtils.getAgentId(mActivity),
							com.bridezo.gamesdk.base.CommonFunctionUtils.getSiteId(mActivity),
							handler);
	}

}
