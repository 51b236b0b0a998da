/*
 * Shows the order amount, game name and role name from the SDK pay parameters, lets the user pick
 * a pay type (wechat by default), and starts a background request for that type when the confirm
 * button is pressed. The wechat and zhifubao requests get a pay_url from NOFControlAllPay, open it
 * in NOFWebReActivity and finish the host activity. The upmp request gets an order from
 * TwControlAllPay and starts its pay flow. mHandler turns message codes into 0, -150 or -151,
 * forwards that to the SDK pay listener and shows a result dialog. A static flag set in onResume
 * and onPause lets the static onKeyDown report -150 only while this fragment is showing.
 */
package com.bridezo.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwListeners;
import com.bridezo.gamesdk.alipay.TwPayType;
import com.bridezo.gamesdk.alipay.TwResultChecker;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.net.model.AlipayOrderResult;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.mobile.activity.NOFWebReActivity;
import com.eltator.mobile.widget.view.NOFControlAllPay;
import com.eltator.sdk.net.model.RechargeWebJavaBean;

@SuppressLint("NewApi")
public class TwInnerChooseMoneyFragment extends Fragment implements
		android.view.View.OnClickListener,TwListeners.OnClickKindChooseListener {
	private static final String TAG = "TwInnerChooseMoneyFragment";
	/**
	 * Shared by all instances: set true in onResume and false in onPause, and read by onKeyDown.
	 */
	private static boolean isFragmentShow = false;
	/**
	 * Inflated once and reused across onCreateView calls, so the same view tree comes back when
	 * the fragment view is recreated.
	 */
	private View mConvertView = null;

	private TextView changeTypeText;
	private TextView mOrderMoney;
	private LinearLayout mGameLayout;
	private TextView mGameText;
	private LinearLayout mAccountLayout;
	private TextView mAccountText;

	private Button mSureButton;// 确定按钮
	private NOFControlAllPay mPayControl;

	private TwPayType mPayType;
	private TWPayParams mPayParams;
	private StringBuffer sb;
	/**
	 * Holds the current progress dialog. Each pay branch replaces it before starting its task, and
	 * the task callbacks and mHandler dismiss whichever one is current.
	 */
	private Dialog mProgressdialog = null;
	private AsyncTask<String, Integer, String> mAsyncTask = null;
	private AsyncTask<String, Integer, AlipayOrderResult> mAsyncTaskUpmp = null;
	private AsyncTask<String, Integer, RechargeWebJavaBean> zfbAsyncTask = null;

	/**
	 * Holds server id, price, user name, agent id and order id, in that order. GetPrepayIdTaskWeb
	 * reads all five by index.
	 */
	private String[] mWxResultParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("eltator", "TwInnerChooseMoneyFragment onCreateView");
		if (mConvertView == null) {
			mConvertView = inflater.inflate(
					TwUtils.addRInfo("layout", "jyw_pay_fragement_money"), null);
		}
		// A reused view may still be attached to the previous container. Detaching it avoids the
		// IllegalStateException ViewGroup throws when a child that already has a parent is added.
		ViewGroup parent = (ViewGroup) mConvertView.getParent();
		if (parent != null) {
			parent.removeView(mConvertView);
		}
		// initView reads the pay params again on every call, so a reused view still shows the
		// current order.
		initView();
		sb = new StringBuffer();
		return mConvertView;
	}

	private void initView() {
		Log.i("eltator", "TwInnerChooseMoneyFragment initView");
		// All the text below depends on these params. The price is shown with "元" appended, so 6
		// becomes "6元".
		mPayParams = TwConnectSDK.getInstance().getPayParams();
		mOrderMoney = (TextView) mConvertView.findViewById(TwUtils.addRInfo(
				"id", "jyw_pay_fragment_pay_money"));
		mOrderMoney.setText(new StringBuilder(String.valueOf(mPayParams.getPrice())).append("元").toString());
		mOrderMoney.setOnClickListener(this);

		// Passes this fragment, as its OnClickKindChooseListener, to
		// TwInnerChooseKindFragment.getInstance. The callback it implements is empty here.
		TwInnerChooseKindFragment.getInstance(this);

		changeTypeText = (TextView) mConvertView.findViewById(TwUtils.addRInfo(
				"id", "jyw_show_exchange_rate_text"));
		mGameText = (TextView) mConvertView.findViewById(TwUtils.addRInfo("id",
				"jyw_pay_fragment_pay_game"));
		mGameText.setText(TwUtils.getApplicationName(getActivity()));
		mAccountText = (TextView) mConvertView.findViewById(TwUtils.addRInfo(
				"id", "jyw_pay_fragment_pay_account"));
		mAccountText.setText(mPayParams.getRoleName());

		mSureButton = (Button) mConvertView.findViewById(TwUtils.addRInfo("id",
				"jyw_sure_button"));
		// 显示要支付的金额
		mSureButton.setText(String.format(
				getString(TwUtils.addRInfo("string", "jyw_pay_sure")),
				mPayParams.getPrice()));
		mSureButton.setOnClickListener(this);

		mGameLayout = (LinearLayout) mConvertView.findViewById(TwUtils
				.addRInfo("id", "jyw_pay_game_layout"));
		mAccountLayout = (LinearLayout) mConvertView.findViewById(TwUtils
				.addRInfo("id", "jyw_pay_account_layout"));

		// 设置默认为微信支付
		setPageType(TwPayType.wechat);
	}

	/**
	 * Records the type that onClick switches on and shows its label. A type other than the three
	 * listed changes only mPayType.
	 */
	public void setPageType(TwPayType payType) {
		mPayType = payType;
		switch (mPayType) {
		case wechat:
			changeTypeText.setText(TwUtils.addRInfo("string", "jyw_pay_wechat"));
			break;
		case zhifubao:
			changeTypeText.setText(TwUtils.addRInfo("string", "jyw_pay_alipay"));
			break;
		case upmp:
			changeTypeText.setText(TwUtils.addRInfo("string", "jyw_pay_upmp"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the amount toggles the game row and the account row separately, so each one
		// flips between VISIBLE and GONE on every tap.
		if (v == mOrderMoney) {
			if (mGameLayout.getVisibility() == View.VISIBLE) {
				mGameLayout.setVisibility(View.GONE);
			} else {
				mGameLayout.setVisibility(View.VISIBLE);
			}
			if (mAccountLayout.getVisibility() == View.VISIBLE) {
				mAccountLayout.setVisibility(View.GONE);
			} else {
				mAccountLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == mSureButton) {
			// Blocks repeat taps while an order is being made. The only place that makes it
			// clickable again is GetPrepayIdTask's callback.
			mSureButton.setClickable(false);
			final TwControlAllPay payControl = new TwControlAllPay(getActivity(),mHandler);
			String userName = TWSDK.getInstance().getUser().getUsername();
			sb.setLength(0);
			// A new NOFControlAllPay is made on each confirm. The wechat and zhifubao tasks read
			// it from this field on their background thread.
			mPayControl = new NOFControlAllPay(getActivity());

			switch (mPayType) {
			case wechat:
				boolean isWechatInstalled = CommonFunctionUtils.isAppInstalled(getActivity(),"com.tencent.mm");
				// If the app is missing, no request is sent. The dialog's button exits the
				// platform and sets the pay-callback flag.
				if (!(isWechatInstalled)) {
					dialog(getActivity(), "您未安装微信，请安装后重试！");
					break;
				}
				mProgressdialog = new CustProgressDialog(getActivity(),TwUtils.addRInfo("style", "jyw_LoginDialog"),
						getString(TwUtils.addRInfo("string", "jyw_is_loading")));
				mProgressdialog.show();
				
				// Same value as mPayParams.getPrice(), read again from TwConnectSDK and turned
				// into a string for the params.
				int wechatPayCount = TwConnectSDK.getInstance().getPayParams().getPrice();
				Log.i("twh5", "userName is " + TWSDK.getInstance().getUser().getSdkUsername());
				mWxResultParams = new String[] {
						mPayParams.getServerId(), String.valueOf(wechatPayCount),
						userName, TwConnectSDK.getInstance().mAgentId,
						TwConnectSDK.getInstance().getPayParams().getOrderID()
				};
				Log.i("twh5", "mWxResultParams[] is " + mWxResultParams[0] + " " + mWxResultParams[1] 
						+ " " + mWxResultParams[2] + " " + mWxResultParams[3] + " " + mWxResultParams[4]);
				// Runs the request off the UI thread. Its onPostExecute either opens the returned
				// pay_url or finishes the activity with a toast.
				new GetPrepayIdTaskWeb(mWxResultParams).execute();
				
				break;
			case zhifubao:
				boolean isZhifubaoInstalled = CommonFunctionUtils.isAppInstalled(getActivity(),"com.eg.android.AlipayGphone");
				if (!(isZhifubaoInstalled)) {
					dialog(getActivity(), "您未安装支付宝，请安装后重试！");
					break;
				}
				
				mProgressdialog = new CustProgressDialog(getActivity(),TwUtils.addRInfo("style", "jyw_LoginDialog"),
						getString(TwUtils.addRInfo("string", "jyw_is_loading")));
				mProgressdialog.show();
				zfbAsyncTask = new AsyncTask<String, Integer, RechargeWebJavaBean>(){

					@Override
					protected RechargeWebJavaBean doInBackground(String... args) {
						// The agent id in args[3] is not passed; getAlipayId gets server id,
						// price, user name and order id.
						RechargeWebJavaBean result = mPayControl.getAlipayId(args[0], args[1],
								args[2], args[4]);
						return result;
					}
					
					@Override
					protected void onPostExecute(RechargeWebJavaBean result) {
						mProgressdialog.dismiss();
						// A response counts as usable when it has a message, an order id, a
						// pay_url that does not equal the empty string, and a nonzero ret.
						// Anything else shows a toast and finishes the activity.
						if (result != null && result.getMsg() != null && result.getOrderid() != null && !"".equals(result.getPay_url()) 
								&& result.getRet() != 0) {
							Intent intent = new Intent(getActivity(), NOFWebReActivity.class);
							Log.i("nof", "ali ready to send pay_url" + result.getPay_url());
							// The "bg" extra is "alipay" here and "wei" in GetPrepayIdTaskWeb;
							// this is the only difference between the two success paths.
							intent.putExtra("bg", "alipay");
							intent.putExtra("pay_url", result.getPay_url()); 
							startActivity(intent);
							getActivity().finish();
						}else {
							Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
							getActivity().finish();
							Log.i("nof", "wx params null , return");
						}
					}
				};
				// Same order as mWxResultParams: server id, price, user name, agent id, order id.
				String[] params = new String[] {//只允许传 String … , 故统一用 String
					mPayParams.getServerId(),
					String.valueOf(TwConnectSDK.getInstance().getPayParams().getPrice()), userName,
					TwConnectSDK.getInstance().mAgentId, TwConnectSDK.getInstance().getPayParams().getOrderID() };
				zfbAsyncTask.execute(params);
				
				break;

			case upmp:
				mProgressdialog = new CustProgressDialog(getActivity(),TwUtils.addRInfo("style", "jyw_LoginDialog"),
						getString(TwUtils.addRInfo("string", "jyw_is_loading")));
				mProgressdialog.show();
				mAsyncTaskUpmp = new AsyncTask<String, Integer, AlipayOrderResult>() {
					@Override
					protected AlipayOrderResult doInBackground(String... args) {
						// Here the fourth argument is the order id, because params1 has no agent
						// id.
						AlipayOrderResult result=payControl.getUpmpOrderInfo(args[0], args[1], args[2], args[3]);
						return result;
					}
					
					@Override
					protected void onPostExecute(AlipayOrderResult result) {
						// A missing result, message or order id dismisses the progress dialog,
						// finishes the activity and shows a toast. The dialog stays open on the
						// other path until mHandler cancels it.
						if (result == null || result.getMsg() == null || result.getOrderid() == null ) {
							mProgressdialog.dismiss();
							getActivity().finish();
							Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
						}else {
							if(!result.equals("-1")) {
								// The returned order id is stored on payControl before upmpPay
								// starts its flow with request code 9001.
								payControl.setAlipayId(result.getOrderid());
								payControl.upmpPay(getActivity(),9001);
							}else {
								// Message 6 makes mHandler report -150 and show the failure
								// dialog.
								mHandler.sendEmptyMessage(6);
							}
							super.onPostExecute(result);
						}
					}
				};
				String [] params1 = { mPayParams.getServerId(),
						String.valueOf(mPayParams.getPrice()), userName,mPayParams.getOrderID() };
				mAsyncTaskUpmp.execute(params1);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Fetches a wechat order from TwControlAllPay using the first four params, then builds a
	 * RequestMsg from it and starts PayPlugin's unified H5 pay.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, AlipayOrderResult> {

		private String[] strParmas;
		private TwControlAllPay payControl;

		public GetPrepayIdTask(String[] strParmas,TwControlAllPay payControl) {
			this.strParmas = strParmas;
			this.payControl=payControl;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(AlipayOrderResult result) {
			// Re-enables the button and closes the progress dialog whatever the outcome. A null
			// result does nothing more.
			mSureButton.setClickable(true);
			mProgressdialog.dismiss();
			if (result !=null) {
				RequestMsg msg = new RequestMsg();
				// The price is multiplied by 100, so a price of 6 gives 600. A price string that
				// is not an integer throws NumberFormatException here.
				msg.setMoney(Integer.valueOf(strParmas[1])*100);
				msg.setTokenId(result.getToken_id()); 
				msg.setOutTradeNo(result.getOrderid());   //订单号
				msg.setTradeType(MainApplication.PAY_WX_WAP); //微信wap支付
				PayPlugin.unifiedH5Pay(getActivity(), msg);
				
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected AlipayOrderResult doInBackground(Void... params) {
			AlipayOrderResult result=payControl.getWechatId(strParmas[0], strParmas[1], strParmas[2], strParmas[3]);
			return result;
		}
	}

	/**
	 * Wechat counterpart of the zhifubao task. It applies the same response check and also
	 * finishes the activity on both outcomes.
	 */
	private class GetPrepayIdTaskWeb extends AsyncTask<Void, Void, RechargeWebJavaBean> {

		private String[] strParmas;

		public GetPrepayIdTaskWeb(String[] strParmas) {
			this.strParmas = strParmas;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(RechargeWebJavaBean result) {
			mProgressdialog.dismiss();
			Log.i("nof", "result : " + result);
			if (result != null && result.getMsg() != null && result.getOrderid() != null && !"".equals(result.getPay_url()) 
					&& result.getRet() != 0) {
				Intent intent = new Intent(getActivity(), NOFWebReActivity.class);
				Log.i("nof", "wx ready to send pay_url" + result.getPay_url());
				intent.putExtra("bg", "wei");
				intent.putExtra("pay_url", result.getPay_url()); 
				startActivity(intent);
				getActivity().finish();
				super.onPostExecute(result);
			} else {
				Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
				getActivity().finish();
				Log.i("nof", "wx params null , return");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected RechargeWebJavaBean doInBackground(Void... params) {
			// Passes all five params, agent id included, to the mPayControl made in the same
			// confirm click.
			RechargeWebJavaBean result = mPayControl.getWechatId(strParmas[0], strParmas[1], strParmas[2], 
					strParmas[3], strParmas[4]);
			return result;
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled. Its single button calls
	 * TwChangeCenterView.exitPlatform and sets TwBaseInfo.gIsPayCallback before dismissing. It is
	 * used both for the install prompts and for pay results.
	 */
	private void dialog(Activity ctx, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(msg);
		builder.setNegativeButton(getString(TwUtils.addRInfo("string", "jyw_show_ensure")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TwChangeCenterView.exitPlatform();
						TwBaseInfo.gIsPayCallback = true;
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onClickKindChooseListener() {

	}

	/**
	 * Maps message codes to results: 5 gives 0, 9 gives -151, 11 is parsed, 4 only closes the
	 * progress dialog, and 6, 7, 8 or any other code gives -150.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Starts at 1. Only an exception in case 11 leaves it there, which skips both dialogs
			// and only logs the value.
			int result = 1;
			switch (msg.what) {
			case 7:
				result = -150;
				break;
			case 8:
				result = -150;
				break;
			case 11:
				String strRet = (String) msg.obj;
				try {
					String tradeStatus = "resultStatus={";
					// 获取tradeStatus
					int imemoStart = strRet.indexOf("resultStatus=");

					// For "resultStatus={9000};memo=..." the start index moves past
					// "resultStatus={" and the end is the index of "};memo=", so the substring is
					// 9000. If either marker is missing, substring throws and the catch below
					// keeps result at 1.
					imemoStart += tradeStatus.length();

					int imemoEnd = strRet.indexOf("};memo=");

					tradeStatus = strRet.substring(imemoStart, imemoEnd);

					// 解析出Result字段经行验签
					TwResultChecker resultChecker = new TwResultChecker(strRet);
					// A checkSign value of 1 counts as failure whatever the status is.
					int retVal = resultChecker.checkSign();

					// 验证验签失败，交易状态失败
					if (retVal == 1) {
						result = -150;
					} else {
						// Success (0) needs both status "9000" and a checkSign value other than 1.
						if (tradeStatus.equals("9000")) {
							result = 0;
						} else {
							result = -150;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				result = -150;
				break;
			case 5:
				result = 0;
				break;
			case 4:
				// Code 4 returns before the listener and dialogs below, so nothing is reported.
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				return;
			case 9:
				result = -151;
				break;
			default:
				result = -150;
				break;
			}
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			// The listener gets the result code as the message's what field, including -151.
			if (EltaTorCallBackListener.mOnPayProcessListener != null)
				EltaTorCallBackListener.mOnPayProcessListener
						.sendEmptyMessage(result);
			// Only -150 and 0 get a dialog. -151 and 1 are only logged.
			if (result == -150) {
				dialog(getActivity(),
						getActivity().getString(
								TwUtils.addRInfo("string", "jyw_pay_fail")));
			} else if (result == 0) {
				dialog(getActivity(),
						getActivity().getString(
								TwUtils.addRInfo("string", "jyw_pay_label_buy_ok")));
			}else {
				Log.i("TwInnerChooseMoneyFragment", "TwInnerChooseMoneyFragmentresult:"+result);
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Cleared when the fragment pauses, so a back key then does not report a failed payment.
		isFragmentShow = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isFragmentShow = true;
	}

	/**
	 * Meant to be called from outside on a back key. It reports -150 through finishPayProcess only
	 * while the fragment is between onResume and onPause and a listener is set.
	 */
	public static void onKeyDown() {
		if (isFragmentShow) {
			Log.i("eltator", "onKeyDownonKeyDownonKeyDown");
			if (EltaTorCallBackListener.mOnPayProcessListener != null)
				EltaTorCallBackListener.mOnPayProcessListener
						.finishPayProcess(-150);
		}
	}

}
