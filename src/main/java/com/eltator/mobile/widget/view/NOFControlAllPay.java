/*
 * Both public methods build a form-encoded parameter string and pass it to webRecharge.
 * webRecharge adds a signature and a timestamp, posts to PAY_URL and parses the JSON answer into
 * RechargeWebJavaBean. The HTTP call returns its result directly, so the method blocks until the
 * server answers and belongs on a worker thread.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.util.Log;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.bridezo.gamesdk.net.service.BaseService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.sdk.net.model.RechargeWebJavaBean;

/**
 * 网页充值下单：微信、支付宝各一个接口，服务端按平台订单号记下这笔网页充值，答回支付页地址 pay_url，
 * 由 NOFWebReActivity 打开。失败（网络、服务端异常、答案解析不了）时返回 null。
 */
public class NOFControlAllPay {
	private static final String TAG = "NOFControlAllPay";
	private static final String PAY_URL = "https://pay.gamesdk.example/api/h5/sdk.php";

	private Context mContext;

	public NOFControlAllPay(Context context) {
		mContext = context;
	}

	/**
	 * 微信网页充值下单
	 * @param serverId 区服id
	 * @param payMoney 金额（元）
	 * @param userName 用户名
	 * @param agentId  代理商id
	 * @param orderId  平台订单号
	 */
	public RechargeWebJavaBean getWechatId(String serverId, String payMoney, String userName, String agentId,
			String orderId) {
		// Only this form carries agentid; the other order method leaves it out. placeid comes from
		// CommonFunctionUtils.getSiteId in both.
		String params = "do=h5_wx" + "&appid=" + TwBaseInfo.gAppId + "&serverid=" + serverId + "&os=android"
				+ "&paymoney=" + payMoney + "&username=" + userName + "&agentid=" + agentId + "&orderid=" + orderId
				+ "&placeid=" + CommonFunctionUtils.getSiteId(mContext);
		return webRecharge(params);
	}

	/**
	 * 支付宝网页充值下单
	 * @param serverId 区服id
	 * @param payMoney 金额（元）
	 * @param userName 用户名
	 * @param orderId  平台订单号
	 */
	public RechargeWebJavaBean getAlipayId(String serverId, String payMoney, String userName, String orderId) {
		String params = "do=h5_alipay" + "&appid=" + TwBaseInfo.gAppId + "&serverid=" + serverId + "&os=android"
				+ "&paymoney=" + payMoney + "&username=" + userName + "&orderid=" + orderId
				+ "&placeid=" + CommonFunctionUtils.getSiteId(mContext);
		return webRecharge(params);
	}

	private RechargeWebJavaBean webRecharge(String params) {
		// One timestamp feeds both the signature and the time parameter, so the sign and the time
		// sent always match.
		long timespan = System.currentTimeMillis();
		// The sign is the MD5 of the key pattern with the app id in place of %s, followed by the
		// decimal millisecond time.
		String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", TwBaseInfo.gAppId) + timespan);
		// Resulting order: sign first, then the method's parameters, then time, as in
		// sign=…&do=h5_wx&…&time=<ms>.
		params = "sign=" + sign + "&" + params + "&time=" + timespan;
		Log.i("nof", "web recharge parameter : " + params);
		HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(PAY_URL, "utf8", params,
				HttpUtility.HttpMethod.POST);
		Log.i("nof", "web recharge result : " + result.result);
		try {
			// Any exception from transformsException or from parsing lands in the catch, so
			// callers get null rather than an exception from this step.
			BaseService.transformsException(result);
			return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(RechargeWebJavaBean.class), result.result);
		} catch (Exception e) {
			Log.e(TAG, "web recharge exc:" + e.toString());
			return null;
		}
	}
}
