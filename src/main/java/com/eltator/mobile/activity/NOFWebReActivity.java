/*
 * Turns the base class's hand-off report (afterOpenPayApp), onResume and the back key into order
 * queries. Three boolean flags, all used on the UI thread, tie these together: isPayAppOpened arms
 * one query for the next resume, isChecking keeps one query in flight, and isResultSent lets the
 * game hear one result.
 */
package com.eltator.mobile.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.net.service.PayService;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.BasePayWebActivity;

/**
 * 网页充值页：支付中心下单后打开（extra "pay_url" 支付页地址，"bg" 为 "wei" 微信或 "alipay" 支付宝，决定标题栏）。
 * 网页里要打开的 weixin:/alipays: 地址交给微信/支付宝。
 * 从微信/支付宝回来时向服务端查这笔订单（PayService.getPayResult，1 为已支付），已支付就告诉游戏成功并关闭；
 * 按返回离开时再查一次，已支付告诉游戏成功(0)，否则支付失败(-150)。结果只告诉游戏一次。
 */
public class NOFWebReActivity extends BasePayWebActivity {
	private static final String TAG = "NOFWebReActivity";

	// 支付页交给了微信/支付宝，回到本页时查支付结果
	private boolean isPayAppOpened = false;
	private boolean isResultSent = false;
	private boolean isChecking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(TwUtils.addRInfo("layout", "jyw_web_recharge"));

		TextView title = (TextView) findViewById(TwUtils.addRInfo("id", "jyw_web_recharge_title"));
		if ("alipay".equals(getIntent().getStringExtra("bg"))) {
			title.setText(TwUtils.addRInfo("string", "jyw_pay_alipay"));
			title.setBackgroundColor(getResources().getColor(TwUtils.addRInfo("color", "jyw_pay_alipay_color")));
		} else {
			title.setText(TwUtils.addRInfo("string", "jyw_pay_wechat"));
			title.setBackgroundColor(getResources().getColor(TwUtils.addRInfo("color", "jyw_pay_wechat_color")));
		}

		loadPayPage((WebView) findViewById(TwUtils.addRInfo("id", "jyw_web_recharge")), "nof");
	}

	/**
	 * 交出后回到本页时查支付结果
	 */
	@Override
	protected void afterOpenPayApp(boolean opened) {
		if (opened) {
			isPayAppOpened = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPayAppOpened) {
			// Cleared before the query, so a later resume without a new hand-off does not query
			// again.
			isPayAppOpened = false;
			checkPayResult(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key, so the page stays until the query answers; super.onKeyDown
			// never sees it.
			checkPayResult(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		checkPayResult(true);
	}

	/**
	 * 查这笔订单是否已支付
	 * @param leaving 是否正在离开本页：离开时未支付也告诉游戏（失败）并关闭；否则未支付时留在本页
	 */
	private void checkPayResult(final boolean leaving) {
		// A back press or resume that comes while a query runs is dropped, even a leaving one, so
		// the running query's leaving value decides.
		if (isChecking) {
			return;
		}
		isChecking = true;
		final String orderId = TwConnectSDK.getInstance().getPayParams().getOrderID();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					return new PayService().getPayResult(orderId);
				} catch (Exception e) {
					Log.e(TAG, "getPayResult exc:" + e.toString());
					// Any failure maps to -1, which is handled like unpaid.
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				isChecking = false;
				Log.i("nof", "order " + orderId + " pay result : " + result);
				// Example: back pressed and result 0 sends -150 and finishes; a resume with result
				// 0 stays on the page and sends nothing.
				if (result == 1) {
					sendPayResult(0);
					finish();
				} else if (leaving) {
					sendPayResult(-150);
					finish();
				}
			}
		}.execute();
	}

	private void sendPayResult(int code) {
		if (!isResultSent) {
			// The flag is set before sending, so any later call sends nothing. With no listener,
			// the result is dropped but still marked sent.
			isResultSent = true;
			if (EltaTorCallBackListener.mOnPayProcessListener != null) {
				EltaTorCallBackListener.mOnPayProcessListener.sendEmptyMessage(code);
			}
		}
	}
}
