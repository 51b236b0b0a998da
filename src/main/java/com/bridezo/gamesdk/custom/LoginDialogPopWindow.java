/*
 * A PopupWindow built from an inflated tip layout whose text is set once in the constructor. The
 * overloaded showAtLocation measures the content first, then places the popup so its bottom edge
 * meets the given screen position.
 */
package com.bridezo.gamesdk.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 登录框上方的提示条（如一键注册时的“系统为您准备好了账号和密码”）。
 * 不抢焦点，登录框照常可以输入；登录框关闭时由登录框 dismiss。
 */
public class LoginDialogPopWindow extends PopupWindow {

	public LoginDialogPopWindow(Activity activity, String text) {
		super(LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", "jyw_login_pop_tips"), null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tips = (TextView) getContentView().findViewById(TwUtils.addRInfo("id", "jyw_login_pop_tips_text"));
		tips.setText(text);
		// Not focusable, so key and text input keep going to the login dialog underneath.
		setFocusable(false);
		setOutsideTouchable(false);
	}

	/**
	 * 显示在 attachview 的正上方
	 *
	 * @param attachview 登录框的标题，提示条借它的窗口显示
	 * @param act        游戏的 Activity
	 * @param location   attachview 在屏幕上的位置（getLocationOnScreen 的结果）
	 */
	public void showAtLocation(View attachview, Activity act, int[] location) {
		View content = getContentView();
		// The popup has not been laid out yet, so it must be measured to know its height before it
		// is placed.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For a location y of 300 and a measured height of 80, the tip's top sits at 220, just
		// above the title.
		showAtLocation(attachview, Gravity.LEFT | Gravity.TOP, location[0], location[1] - content.getMeasuredHeight());
	}
}
