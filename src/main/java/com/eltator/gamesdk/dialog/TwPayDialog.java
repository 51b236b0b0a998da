/*
 * Payment dialog for the order from TwConnectSDK.getPayParams(). initView registers with EventBus,
 * resets Constants.ISPAYCALLBACK, sets TWPAYDIALOGSHOWING and fills the product, server, role,
 * price and order views. WeChat starts GetHeepayIdTask. Alipay and UnionPay first fetch a server
 * order in an AsyncTask, then call TwControlAllPay. Alipay results come back to mHandler and the
 * other results arrive as a PayResultEvent. Both routes end in payResult, which shows a toast and
 * dismisses, and onDismiss clears the showing flag and reports 33.
 */
package com.eltator.gamesdk.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.gamesdk.alipay.TwResultChecker;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.net.model.AlipayOrderResult;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.view.TwControlAllPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.heeypay.TwAsyncTasks;
import com.eltator.gamesdk.net.service.PayService;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

/**
 * 官方支付界面：显示下单所得订单（TwConnectSDK.getPayParams()），选微信（汇付宝）、支付宝或银联支付。
 * 显示期间 Constants.TWPAYDIALOGSHOWING 为 true，微信/银联的结果由 TwConnectSDK.payActivityResult
 * 交给游戏（只在渠道 "1"），再以 PayResultEvent（10032）通知这里；支付宝的结果由这里的 Handler 交给游戏。
 * 关闭即取消：游戏收到 33（已收到过支付结果时被 TwConnectSDK 丢弃）。
 */
public class TwPayDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "TwPayDialog";

    /** 支付宝支付结果的消息号 */
    private static final int ALIPAY_RESULT = 11;

    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_game_name;
    private TextView eltator_tv_service_name;
    private TextView eltator_tv_price;
    private TextView eltator_tv_order_id;
    private LinearLayout eltator_ll_wxpay;
    private LinearLayout eltator_ll_zfbpay;
    private LinearLayout eltator_ll_yhkpay;

    private TWPayParams mPayParams;
    private TwControlAllPay mPayControl;

    /**
     * Runs on the main looper, so it can show toasts and dismiss whatever thread sends the
     * message. Only ALIPAY_RESULT is handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALIPAY_RESULT) {
                String strRet = (String) msg.obj;
                String tradeStatus = "";
                // The status is cut out between "resultStatus={" and "};memo=". For example,
                // "resultStatus={9000};memo={}" gives start 0, end 18, and the substring from 14
                // to 18 is "9000". If either marker is missing, tradeStatus stays empty and the
                // payment falls into the failure branch.
                int start = strRet.indexOf("resultStatus={");
                int end = strRet.indexOf("};memo=");
                if (start >= 0 && end > start) {
                    tradeStatus = strRet.substring(start + "resultStatus={".length(), end);
                }
                Log.i("eltator", "alipay resultStatus : " + tradeStatus);
                // 9000 且验签未失败为成功，6001 为用户取消，其余为失败
                if (tradeStatus.equals("9000")
                        && new TwResultChecker(strRet).checkSign() != TwResultChecker.RESULT_CHECK_SIGN_FAILED) {
                    // onResult runs before payResult, so the success code reaches the game before
                    // onDismiss sends 33.
                    TWSDK.getInstance().onResult(10, "pay success");
                    payResult(mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_success")));
                } else if (tradeStatus.equals("6001")) {
                    TWSDK.getInstance().onResult(33, "pay cancel");
                    payResult(mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_cancel")));
                } else {
                    TWSDK.getInstance().onResult(11, "pay fail");
                    payResult(mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_fail")));
                }
            }
        }
    };

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // Pairs with the unregister in onDestroyView; without it, onEventMainThread never receives
        // a PayResultEvent.
        EventBus.getDefault().register(this);
        // 新的一次支付：游戏还没收到结果
        Constants.ISPAYCALLBACK = false;
        Constants.TWPAYDIALOGSHOWING = true;
        // mPayParams must be non-null here, because the views below dereference it.
        mPayParams = TwConnectSDK.getInstance().getPayParams();
        // TwControlAllPay receives mHandler, the handler that reads ALIPAY_RESULT.
        mPayControl = new TwControlAllPay(mContext, mHandler);

        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_game_name = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_name"));
        eltator_tv_service_name = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_service_name"));
        eltator_tv_price = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_price"));
        eltator_tv_order_id = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_order_id"));
        eltator_ll_wxpay = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_wxpay"));
        eltator_ll_wxpay.setOnClickListener(this);
        eltator_ll_zfbpay = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_zfbpay"));
        eltator_ll_zfbpay.setOnClickListener(this);
        eltator_ll_yhkpay = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_yhkpay"));
        eltator_ll_yhkpay.setOnClickListener(this);

        eltator_tv_game_name.setText(mPayParams.getProductName() + "（" + mPayParams.getProductDesc() + "）");
        eltator_tv_service_name.setText(mPayParams.getServerName() + " " + mPayParams.getRoleName());
        eltator_tv_price.setText(mPayParams.getPrice() + "元");
        eltator_tv_order_id.setText(mPayParams.getOrderID());
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        } else if (v == eltator_ll_wxpay) {
            // 汇付宝微信：订单参数依次为区服、金额、账号、订单号
            String[] params = new String[]{mPayParams.getServerId(), String.valueOf(mPayParams.getPrice()),
                    getUserName(), mPayParams.getOrderID()};
            // GetHeepayIdTask is a non-static inner class of TwAsyncTasks, so an outer
            // TwAsyncTasks instance is created first.
            new TwAsyncTasks().new GetHeepayIdTask(mContext, params, mPayControl).execute();
        } else if (v == eltator_ll_zfbpay) {
            // The task keeps the id of the clicked view and hands it to TwControlAllPay once the
            // order arrives.
            new AlipayTask(v.getId()).execute();
        } else if (v == eltator_ll_yhkpay) {
            new UpmpTask(v.getId()).execute();
        }
    }

    private String getUserName() {
        return TwControlCenter.getInstance().getAccount(mContext);
    }

    /**
     * 游戏已收到结果：提示并关闭
     */
    private void payResult(String result) {
        // An empty result skips the toast but still dismisses, so both result routes close the
        // dialog.
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.toastShow(mContext, result);
        }
        dismiss();
    }

    /**
     * 微信、银联的结果（TwConnectSDK.payActivityResult 发出）
     */
    public void onEventMainThread(PayResultEvent event) {
        // Only tag 10032 is handled; any other PayResultEvent on the bus is ignored.
        if (event.getTag() == 10032) {
            Log.i("eltator", "PayResultEvent : " + event.getResult());
            payResult(event.getResult());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view keeps a closed dialog from receiving later events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every dismissal, whatever closed the dialog.
        Constants.TWPAYDIALOGSHOWING = false;
        // 关闭即取消；已回调过支付结果时 TwConnectSDK 不再交给游戏
        TWSDK.getInstance().onResult(33, "pay cancel");
    }

    /**
     * 支付宝：向服务端提交订单得到签好的 orderString，再调起支付宝
     */
    private class AlipayTask extends AsyncTask<Void, Void, String> {
        private int viewId;

        AlipayTask(int viewId) {
            this.viewId = viewId;
        }

        @Override
        protected void onPreExecute() {
            // onPostExecute closes this loading dialog whether or not an order came back.
            TwLoadingDialog.showDialogForLoading(mContext, mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_submitting")), false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception is logged and turned into null, which onPostExecute reports as an
            // order failure.
            try {
                return new PayService().alipayUpload(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, mPayParams.getServerId(),
                        String.valueOf(mPayParams.getPrice()), getUserName(), TwConnectSDK.getInstance().mAgentId,
                        CommonFunctionUtils.getCorpsId(mContext), mPayParams.getOrderID(), CommonFunctionUtils.getSiteId(mContext));
            } catch (Exception e) {
                Log.e(TAG, "alipayUpload : " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String orderString) {
            TwLoadingDialog.cancelDialogForLoading();
            // A null or empty orderString shows the order-failure toast and leaves the dialog open
            // for another choice.
            if (TextUtils.isEmpty(orderString)) {
                ToastUtils.toastShow(mContext, mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_order_fail")));
            } else {
                mPayControl.alipay(viewId, orderString);
            }
        }
    }

    /**
     * 银联：向服务端提交订单得到银联交易流水号（orderid），再调起银联
     */
    private class UpmpTask extends AsyncTask<Void, Void, AlipayOrderResult> {
        private int viewId;

        UpmpTask(int viewId) {
            this.viewId = viewId;
        }

        @Override
        protected void onPreExecute() {
            TwLoadingDialog.showDialogForLoading(mContext, mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_submitting")), false);
        }

        @Override
        protected AlipayOrderResult doInBackground(Void... params) {
            // As with Alipay, any exception becomes null and is reported as an order failure.
            try {
                return new PayService().UpmpUpload(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, mPayParams.getServerId(),
                        String.valueOf(mPayParams.getPrice()), getUserName(), TwConnectSDK.getInstance().mAgentId,
                        CommonFunctionUtils.getCorpsId(mContext), mPayParams.getOrderID(), CommonFunctionUtils.getSiteId(mContext));
            } catch (Exception e) {
                Log.e(TAG, "UpmpUpload : " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(AlipayOrderResult result) {
            TwLoadingDialog.cancelDialogForLoading();
            // A failed request (null) and a reply without orderid both count as an order failure.
            if (result == null || result.getOrderid() == null) {
                ToastUtils.toastShow(mContext, mContext.getString(TwUtils.addRInfo("string", "eltator_pay_dialog_order_fail")));
            } else {
                // The server's orderid is handed over with setAlipayId before upmpPay starts the
                // UnionPay payment with the same viewId.
                mPayControl.setAlipayId(result.getOrderid());
                mPayControl.upmpPay(mContext, viewId);
            }
        }
    }
}
