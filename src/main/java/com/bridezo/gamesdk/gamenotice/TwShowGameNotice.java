/*
 * Ties a server notice check to the channel login. show stores the listener in
 * EltaTorCallBackListener.mOnLoginProcessListener, fetches the notice on a new thread, and returns
 * to the UI thread through runOnUiThread. There it either opens a WebView dialog or goes straight
 * to TwControlCenter.login. When the dialog is shown, login starts from its dismiss listener, so
 * both paths end in toLogin.
 */
package com.bridezo.gamesdk.gamenotice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.model.ShowPopImgData;

/**
 * 登录前的游戏公告：先向服务器要公告（do=news），服务器说要显示（show 为 1）就弹出公告页，
 * 公告关掉后再打开登录框；没有公告或请求失败时直接打开登录框。
 * 登录结果由 show 传入的监听器收到。
 */
public class TwShowGameNotice {

	private static TwShowGameNotice mInstance;

	private TwShowGameNotice() {
	}

	public static TwShowGameNotice getInstance() {
		if (mInstance == null) {
			mInstance = new TwShowGameNotice();
		}
		return mInstance;
	}

	/**
	 * 显示公告（如果有），然后登录
	 *
	 * @param activity 游戏的 Activity
	 * @param listener 登录、注销结果的监听器
	 */
	public void show(final Activity activity, EltaTorCallBackListener.OnLoginProcessListener listener) {
		// Stored before any network work, so the listener is in place by the time login runs on
		// either path.
		EltaTorCallBackListener.mOnLoginProcessListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShowPopImgData data = null;
				// Any failure leaves data null, which the UI step treats the same as having no
				// notice.
				try {
					data = SystemService.getInstance().getShowPopImgData(TwBaseInfo.gAppId, Util.getDeviceParams(activity));
				} catch (Exception e) {
					Log.i("nof", "get game notice fail : " + e.toString());
				}
				// Copied into a final local because the inner Runnable can capture only
				// effectively final values, and data is reassigned above.
				final ShowPopImgData notice = data;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (notice != null && notice.getShow() == 1) {
							showNotice(activity, notice.getUrl());
						} else {
							toLogin(activity);
						}
					}
				});
			}
		}).start();
	}

	private void showNotice(final Activity activity, String url) {
		final Dialog dialog = new Dialog(activity, TwUtils.addRInfo("style", "jyw_LoginDialog"));
		dialog.setContentView(TwUtils.addRInfo("layout", "jyw_game_notice"));
		WebView webView = (WebView) dialog.findViewById(TwUtils.addRInfo("id", "jyw_game_notice_web"));
		// A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		dialog.findViewById(TwUtils.addRInfo("id", "jyw_game_notice_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 公告怎么关掉（按钮或返回键）都接着登录
		dialog.setCanceledOnTouchOutside(false);
		// Runs on every dismiss, whether from the close button or the back key, so each shown
		// notice leads to one login call.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				toLogin(activity);
			}
		});
		dialog.show();
	}

	private void toLogin(Activity activity) {
		TwControlCenter.getInstance().login(activity, false, "");
	}
}
