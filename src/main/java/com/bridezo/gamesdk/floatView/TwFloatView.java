/*
 * Keeps at most one floating PopupWindow on a game Activity through a lazily created singleton.
 * startFloatView tears down any previous popup before inflating a new one, so repeated calls never
 * stack. onDestroyFloatView dismisses the popup and drops both it and the Activity. A click opens
 * the person-center view on the Activity stored when the ball was shown.
 */
package com.bridezo.gamesdk.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;

/**
 * 渠道SDK登录后的悬浮球：挂在游戏界面左侧的一个小球，点击打开个人中心主页。
 * 登录成功时 startFloatView 显示；重新登录、注销时 onDestroyFloatView 移除。
 */
public class TwFloatView implements View.OnClickListener {

	/**
	 * Created lazily without locking, so getInstance must be called from a single thread.
	 */
	private static TwFloatView mInstance;

	private Activity mActivity;
	private PopupWindow mFloatPop;

	private TwFloatView() {
	}

	public static TwFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new TwFloatView();
		}
		return mInstance;
	}

	/**
	 * 显示悬浮球（在主线程调用）。已经显示时先移除旧的，只留一个。
	 */
	public void startFloatView(Activity activity) {
		onDestroyFloatView();
		mActivity = activity;
		View floatLayout = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", "jyw_float_view"), null, false);
		floatLayout.findViewById(TwUtils.addRInfo("id", "jyw_float_ball")).setOnClickListener(this);
		mFloatPop = new PopupWindow(floatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// On a screen 1920 pixels tall the ball sits at x 0, y 640.
		mFloatPop.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0,
				(int) (TwUtils.getScreenHeight(activity) / 3));
	}

	/**
	 * 移除悬浮球；没有显示时不做事
	 */
	public void onDestroyFloatView() {
		if (mFloatPop != null && mFloatPop.isShowing()) {
			mFloatPop.dismiss();
		}
		// Cleared even when the popup was not showing, so no Activity reference is left behind.
		mFloatPop = null;
		mActivity = null;
	}

	@Override
	public void onClick(View v) {
		TwChangeCenterView.toShowView(mActivity, -1, TwChangeCenterView.VIEW_PERSON_CENTER);
	}
}
