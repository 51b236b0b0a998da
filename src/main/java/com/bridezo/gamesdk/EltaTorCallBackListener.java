/*
 * Holds the SDK's callback types and the static slots that keep them. Each abstract listener
 * overrides handleMessage to take the int what from an Android Message and pass it to the game's
 * abstract method, so results reach the game as plain codes.
 */
package com.bridezo.gamesdk;

import android.os.Handler;
import android.os.Message;

/**
 * SDK回调监听器集合
 */
public class EltaTorCallBackListener {

	/*
	 * 整个流程回调
	 * 
	 */
	public static abstract class OnLoginProcessListener extends TwCallBackBaseListener {
		@Override
		public void handleMessage(Message msg) {
			// Codes 2 and 3 are treated as logout results; every other code, including 0 or
			// negatives, goes to the login callback.
			if(msg.what == 2 || msg.what == 3)
				finishLogoutProcess(msg.what);
			else
				finishLoginProcess(msg.what);
		}
		

		public abstract void finishLoginProcess(int msg);
		public abstract void finishLogoutProcess(int msg);
	}

	/*
	 * 整个流程回调
	 * 
	 */
	public static abstract class OnPayProcessListener extends TwCallBackBaseListener {
		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}
		

		public abstract void finishPayProcess(int msg);
	}
	
	public interface OnExitPlatformListener {
		public void onExitPlatform();
	}
	/**
	 * Static slots shared across the SDK; each holds one listener at a time, so a new assignment
	 * replaces the previous one.
	 */
	public static Handler mHandler;
	public static OnCallbackListener mLogoutListener;
	public static OnCallbackListener mRegisterListener;
	public static OnCallbackListener mChangePasswordListener;
	public static OnExitPlatformListener mExitPlatformListener;
	public static OnLoginProcessListener mOnLoginProcessListener;
	public static OnPayProcessListener mOnPayProcessListener;
	
	public static abstract class OnCallbackListener extends TwCallBackBaseListener {

		public abstract void callback(int msg);

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);  
		}
	}

}
