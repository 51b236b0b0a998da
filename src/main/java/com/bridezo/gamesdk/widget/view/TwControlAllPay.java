/*
 * Starts UnionPay and Alipay payments and fetches order data from the payment server. Each
 * order-fetch method builds its own PayService and passes it the global app id and key, plus
 * agent, corps and site ids read from the constructor's context. On any exception it logs the
 * error and returns null. The server order id is not stored automatically: the caller keeps it
 * with setAlipayId, and both upmpPay and getAlipayOrderInfo read it from there. Both payment
 * starts take a static lock, so only one runs at a time across all instances.
 */
package com.bridezo.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.bridezo.gamesdk.alipay.TwMobileSecurePayHelper;
import com.bridezo.gamesdk.alipay.TwMobileSecurePayer;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.model.AlipayOrderResult;
import com.bridezo.gamesdk.net.model.HeepayInfo;
import com.bridezo.gamesdk.net.service.PayService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.Rsa;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.utils.UnionpayUtils;
import com.bridezo.gamesdk.widget.TwTransferInfo;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.bridezo.gamesdk.base.CommonFunctionUtils;

public class TwControlAllPay {
	private static final String TAG = "TwControlAllPay";
	private Handler mHandler;
	/**
	 * Static, so it is shared by every instance: two objects cannot start payments at the same
	 * time.
	 */
	private static final Object object = new Object();
	private Context mContext;
	/**
	 * Stays null until setAlipayId is called; upmpPay sends it as the transaction id, and
	 * getAlipayOrderInfo builds out_trade_no from it.
	 */
	private String alipayId = null;

	public TwControlAllPay(Context ctx, Handler handler) {
		mContext = ctx;
		mHandler = handler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public String getAlipayId() {
		return alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	/**
	 * 银联支付
	 * */
	public void upmpPay(Context context, int viewId) {
		// 锁定对象
		synchronized (object) {
			TwMobileSecurePayHelper mspHelper = new TwMobileSecurePayHelper(
					mContext);
			mspHelper.setAllpayHandler(mHandler);
			try {
				// Uses the constructor's context, not the context parameter. If that context is
				// not an Activity, the cast throws ClassCastException, which the catch below turns
				// into a failure toast.
				UnionpayUtils.pay((Activity) mContext, alipayId, "00");
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(mContext,
						TwUtils.addRInfo("string", "jyw_remote_call_failed"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void alipay(int viewId, String result) {
		synchronized (object) {
			TwMobileSecurePayHelper mspHelper = new TwMobileSecurePayHelper(
					mContext);
			mspHelper.setAllpayHandler(mHandler);
			try {
				TwMobileSecurePayer msp = new TwMobileSecurePayer();
				// The payer gets the ready order string plus the shared handler and the code 11,
				// so the result is reported through mHandler.
				msp.pay(result, mHandler, 11, (Activity) mContext);
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(mContext,
						TwUtils.addRInfo("string", "jyw_remote_call_failed"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 
	 * @Description:生成支付宝订单信息
	 */

	public String getAlipayOrderInfo(Context ctx, TwTransferInfo info,
			AlipayOrderResult result) {
		// 合作者身份ID
		String trade_no = TwBaseInfo.gAppId + "_" + alipayId;
		// Both partner and seller_id come from getPartnerid, and every value is wrapped in double
		// quotes.
		String strOrderInfo = "partner=" + "\"" + result.getPartnerid() + "\"";
		// 收款支付宝账号
		strOrderInfo += "&";
		strOrderInfo += "seller_id=\"" + result.getPartnerid() + "\"";
		// 商户网站唯一订单号
		strOrderInfo += "&";
		// For example, gAppId "100" and alipayId "abc" give out_trade_no="100_abc". A null
		// alipayId gives "100_null".
		strOrderInfo += "out_trade_no=\"" + trade_no + "\"";
		// 商品名称
		strOrderInfo += "&";
		strOrderInfo += "subject=\"" + "虚拟币购买" + "\"";
		// 商品详情
		strOrderInfo += "&";
		strOrderInfo += "body=\""
				+ info.getValueByKey("payDescription")
				+ ":"
				+ info.getValueByKey("productCount")
				+ "\"";
		// 商品金额
		strOrderInfo += "&";
		// The amount comes from the SDK's current pay params, not from info or result. It must
		// match the order the server created.
		strOrderInfo += "total_fee=" + "\"" + TwConnectSDK.getInstance().getPayParams().getPrice() + "\"";
		// 服务器异步通知页面路径
		strOrderInfo += "&";
		strOrderInfo += "notify_url=\"" + result.getNotify_url() + "\"";

		// 服务接口名称， 固定值
		strOrderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		strOrderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		strOrderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		strOrderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		strOrderInfo += "&return_url=\"m.alipay.com\"";
		Log.i(TAG, "alipay getOrderInfo:" + strOrderInfo);
		return strOrderInfo;
	}

	/**
	 * Returns the sign_type pair quoted the same way as the fields in getAlipayOrderInfo.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 
	 * @param :
	 *            content 要签名的内容，如 String params
	 * @return :String
	 */
	public String sign(String signType, String content) {
		// The content is always signed with Rsa.sign using the key literal below, whatever value
		// signType has.
		return Rsa.sign(
				content,
				"RSA_PRIVATE_KEY_PLACEHOLDER");
	}

	/**
	 * Overloads the plain getter. It returns the order id from the server, or null if the upload
	 * throws, and it does not store the result in alipayId.
	 */
	public String getAlipayId(String serverId, String payMoney, String userName, String ext) {
		String order = null;

		String appId = TwBaseInfo.gAppId; // 应用Id
		String appKey = TwBaseInfo.gAppKey; // 应用Key

		PayService mPayService = new PayService();
		try {
			order = mPayService.alipayUpload(appId, appKey, serverId, payMoney,
					userName, CommonFunctionUtils.getAgentId(mContext),
					com.bridezo.gamesdk.base.CommonFunctionUtils.getCorpsId(mContext), ext, CommonFunctionUtils.getSiteId(mContext));

		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		return order;
	}

	public AlipayOrderResult getUpmpOrderInfo(String serverId, String payMoney,
			String userName, String des) {
		AlipayOrderResult order = null;

		String appId = TwBaseInfo.gAppId; // 应用Id
		String appKey = TwBaseInfo.gAppKey; // 应用Key

		PayService mPayService = new PayService();
		try {
			order = mPayService.UpmpUpload(appId, appKey, serverId, payMoney,
					userName, CommonFunctionUtils.getAgentId(mContext),
					com.bridezo.gamesdk.base.CommonFunctionUtils.getCorpsId(mContext), des, CommonFunctionUtils.getSiteId(mContext));

		} catch (Exception e) {
			Log.e(TAG, "getUpmpOrderInfo exc:" + e.toString());
			e.printStackTrace();
		}
		return order;
	}
	 /**
	  * Same request pattern as getAlipayId, but it goes through wechatUpload and returns the full
	  * AlipayOrderResult, or null on exception.
	  */
	 public AlipayOrderResult getWechatId(String serverId, String payMoney, String userName, String ext) {
		 AlipayOrderResult order = null;

			String appId = TwBaseInfo.gAppId; // 应用Id
			String appKey = TwBaseInfo.gAppKey; // 应用Key

			PayService mPayService = new PayService();
		
		 try {
			 order = mPayService.wechatUpload(appId, appKey, serverId, payMoney,userName, CommonFunctionUtils.getAgentId(mContext),
						com.bridezo.gamesdk.base.CommonFunctionUtils.getCorpsId(mContext), ext, CommonFunctionUtils.getSiteId(mContext));
		 }catch (Exception e) {
				Log.e(TAG, "getAlipayId exc:" + e.toString());
				e.printStackTrace();
			}
		return order;
	}
	 
	 /**
	  * Same pattern again through heepayWechatUpload. It returns HeepayInfo, or null on exception.
	  */
	 public HeepayInfo heepayWechatUpload(String serverId, String payMoney, String userName, String ext){
		 HeepayInfo order = null;
		 
		 String appId = TwBaseInfo.gAppId; // 应用Id
		 String appKey = TwBaseInfo.gAppKey; // 应用Key

		 PayService mPayService = new PayService();
			
		 try {
			 order = mPayService.heepayWechatUpload(appId, appKey, serverId, payMoney, userName, CommonFunctionUtils.getAgentId(mContext),
						com.bridezo.gamesdk.base.CommonFunctionUtils.getCorpsId(mContext), ext, CommonFunctionUtils.getSiteId(mContext));
		 } catch (Exception e) {
				Log.e(TAG, "getAlipayId exc:" + e.toString());
				e.printStackTrace();
			}
		 
		 return order;
	 }

}
