/*
 * Shows messages through one shared Toast that is created on first use and afterward only has its
 * text replaced, so a new message replaces the one on screen.
 */
package com.bridezo.gamesdk.statistics.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.bridezo.gamesdk.utils.TwUtils;

public class ToastUtils {
	private static Toast toast;

	public static void toastShow(Context context, String content) {
		if (toast == null) {
			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	/**
	 * 显示在窗口上
	 * @param context
	 * @param content
	 */
	public static void toastShowInLoginDialog(Context context, String content) {
		if (toast == null) {
			toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		} else {
			toast.setText(content);
		}
		int width = (int)TwUtils.getScreenWidth(context);
		int height = (int)TwUtils.getScreenHeight(context);
		Log.i("swl","height = " + height);
		// Gravity set here stays on the shared Toast, so later toastShow calls also appear at the
		// top. The duration is fixed by whichever method created the Toast.
		toast.setGravity(Gravity.TOP, 0, 100);

		toast.show();
	}
}
