/*
 * Game-facing facade kept as a lazily created singleton. Many calls forward straight to
 * TwControlCenter, while login goes through TwShowGameNotice and game data uploads through
 * SystemService. twInitSDK gives TwControlCenter the app id, key and context read from the
 * manifest, plus the launching intent. Besides forwarding, the class keeps one flag of its own,
 * isLogout, which the game can read and toggle.
 */
package com.bridezo.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.base.TwAppInfo;
import com.bridezo.gamesdk.dialog.TwLoginDialog;
import com.bridezo.gamesdk.floatView.TwFloatView;
import com.bridezo.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.bridezo.gamesdk.gamenotice.TwShowGameNotice;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class TwAPI {
	private static TwAPI mInstance = null;
	private final String mVersion = "v38.2.2";
	/**
	 * Orientation codes for twSetScreenOrientation, passed through unchanged.
	 */
	public static final int SCREEN_ORIENTATION_PORTRAIT  = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static final int SCREEN_ORIENTATION_AUTO      = 2;

	/**
	 * Set true by twLogout and twSetlogout and cleared only by twUnLogout; nothing in this class
	 * clears it on login.
	 */
	private boolean isLogout = false;
	private TwAPI(){}

	/**
	 * Creates the instance on the first call and returns that same one on later calls.
	 */
	public static TwAPI getInstance()
	{

		if (mInstance == null)
		{
			mInstance = new TwAPI();
		}

		return mInstance;
	}

	public String WXappid = "YOUR_WX_APP_ID";
	public  static IWXAPI mWXapi = null;

	/**
	 * 谭湾接口初始化
	 * @param activity activity对象
	 */
	public void twInitSDK(Activity activity){
		TwAppInfo info = new TwAppInfo();

		info.setCtx(activity);
		// The game id is read as an int and the key as a string from the activity's manifest
		// meta-data. Each is turned into a String by + "" before being stored.
		info.setAppId(Util.getIntFromMateData(activity,"ELTATOR_GAME_ID")+"");
		info.setAppKey(Util.getStringFromMateData(activity,"ELTATOR_APP_KEY") + "");

		TwControlCenter.getInstance().inital(info);
		// The launching intent is handed on as the deep link source.
		TwControlCenter.getInstance().setDeeplink(activity.getIntent());
	}

	public void twSetScreenOrientation(int orientation){
		TwControlCenter.getInstance().setScreenOrientation(orientation);
	}

	public void twExit(Activity activity,final TwExitDiglogFragment.TwExitListener exitListener){
		TwExitDiglogFragment exitFragment = new TwExitDiglogFragment(exitListener);
		// The second argument is the fragment tag.
		exitFragment.show(activity.getFragmentManager(), "退出确认");
	}

	public boolean twIsLogined(Context context){
		return TwControlCenter.getInstance().isLogin(context);
	}

	public String twGetAccountName(Context context){
		return TwControlCenter.getInstance().getAccount(context);
	}

	public void twPay(Context ctx, EltaTorCallBackListener.OnPayProcessListener listener){
		TwControlCenter.getInstance().pay(ctx, listener);
	}

	public void twSetOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener listener){
		TwControlCenter.getInstance().setOnExitPlatform(listener);
	}

	public void twLogout(Context context,EltaTorCallBackListener.OnCallbackListener listener){
		// The flag is set before the logout request, so twIsLogout reports true whatever the
		// request's outcome.
		isLogout = true;
		TwControlCenter.getInstance().logout(context,listener);
	}

	//得到游戏登出状态信息
	public boolean twIsLogout(){
		return isLogout;
	}
	//游戏登出
	public void twSetlogout(){
		isLogout = true;
	}
	//登入改变状态信息
	public void twUnLogout(){
		isLogout = false;
	}

	public void twLogin(Context context,EltaTorCallBackListener.OnLoginProcessListener listener ){
		// A call made while Util.isFastDoubleClick(3000) reports a recent click is ignored. The
		// context is cast to Activity, so any other context throws ClassCastException.
		if(!Util.isFastDoubleClick(3000)){
			TwShowGameNotice.getInstance().show((Activity) context,listener);
		}
	}

	public void twEnterForgetPwdCenter(Context context){
		TwControlCenter.getInstance().enterForgetPwdCenter(context);
	}

	public void twFloatViewHint(){
		TwFloatView.getInstance().onDestroyFloatView();
	}

	public String twGetAccount(Context context){
		// Reads the session object directly; returns null when there is no session or no user
		// name.
		if(TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getUname() != null){
			return TwBaseInfo.gSessionObj.getUname();
		}
		return null;
	}

	public String twGetSessionId(Context context){
		return TwControlCenter.getInstance().getSessionId(context);
	}
	/**
	 * 获取用户ID
	 */
	public String twGetUid(){
		return TwControlCenter.getInstance().getUserID();
	}
	public void twSetRegisterListener(EltaTorCallBackListener.OnCallbackListener listener){
		TwControlCenter.getInstance().setRegisterListener(listener);
	}
	public void twUpData(Context context, int dataType,String mType,String serverID,
						 String serverName,String userId,String roleId,String roleName,String roleLevel,String moneyNum) {

		Log.i("nof", "-twUpData-"+userId);
		// The app id comes from TwBaseInfo rather than from an argument, and is sent as a String.
		SystemService.getInstance().upDataToServer(dataType, ""+TwBaseInfo.gAppId
				,mType,serverID,serverName,userId,roleId,roleName,roleLevel,moneyNum);
	}


	public void twPrintVersion(){
		Log.i("version", mVersion + "");
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.i("nof", "twapi onRequestPermissionsResult()");
		Log.i("nof", "TwLoginDialog.getInstance() != null");
		// Results reach the login dialog only when CommonFunctionUtils.readSIMCard returns true
		// and a dialog instance exists. Otherwise they are dropped, with a log line when the
		// dialog is missing.
		if(CommonFunctionUtils.readSIMCard(activity) && TwLoginDialog.getInstance() != null)
		{
			TwLoginDialog.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

		}

		if(TwLoginDialog.getInstance() == null)
		{
			Log.i("nof", "TwLoginDialog.getInstance() is null");

		}

	}

}
