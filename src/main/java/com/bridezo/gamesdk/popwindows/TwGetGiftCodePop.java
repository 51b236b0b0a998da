/*
 * The constructor fills the name and a placeholder text and shows the window. It then asks
 * SystemService for the code, with mPopHandler as the reply target: HANDLER_GIFTPOP carries the
 * answer and HANDLER_ERROR marks a failure. mPopHandler then writes the code, the server's message
 * or a load-failure text into the code view. A logged-in session must exist in
 * TwBaseInfo.gSessionObj, and TwBaseInfo.gContext must be set for the resource lookups.
 */
package com.bridezo.gamesdk.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridezo.gamesdk.TwAPI;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.model.GiftCodeJBean;
import com.bridezo.gamesdk.net.model.GiftFragmentJBean;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 领取礼包码弹窗：创建即居中弹出，并向服务器领取该礼包的礼包码，结果显示在弹窗里。
 * 从礼包列表打开时带着该行的领取按钮和礼包列表的 handler：领取成功后按钮置为“已领取”，
 * 并重新请求礼包列表（结果交给礼包列表的 handler 刷新）；从礼包详情打开时两者为 null。
 */
public class TwGetGiftCodePop extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private GiftFragmentJBean.GiftDatas mGiftDatas;
    private Button mGiftButton;
    private Handler mGiftHandler;
    private TextView mGiftName, mGiftCode;
    private Button mClose;

    public TwGetGiftCodePop(Activity activity, int width, int height,
                            GiftFragmentJBean.GiftDatas giftDatas, Button giftButton, Handler giftHandler) {
        // The final true makes the window focusable, so it gets touch and key input while it is
        // shown.
        super(LayoutInflater.from(activity).inflate(
                TwUtils.addRInfo("layout", "jyw_gift_getcode_pop"), null), width, height, true);
        mActivity = activity;
        mGiftDatas = giftDatas;
        mGiftButton = giftButton;
        mGiftHandler = giftHandler;

        View view = getContentView();
        mGiftName = (TextView) view.findViewById(TwUtils.addRInfo("id", "jyw_gift_pop_name"));
        mGiftCode = (TextView) view.findViewById(TwUtils.addRInfo("id", "jyw_gift_pop_code"));
        mClose = (Button) view.findViewById(TwUtils.addRInfo("id", "jyw_gift_pop_close"));
        mClose.setOnClickListener(this);

        mGiftName.setText(mGiftDatas.getName());
        // Passing the int resource id makes setText show that string resource, which serves as the
        // waiting text until the answer arrives.
        mGiftCode.setText(TwUtils.addRInfo("string", "jyw_gift_getting_code"));

        // 有背景时点击弹窗外部才会关闭弹窗
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The request goes out after the window is on screen, so the placeholder is visible while
        // waiting. gSessionObj must not be null here.
        SystemService.getInstance().getGiftCodeData(
                TwBaseInfo.gAppId,
                Util.getDeviceParams(activity),
                mGiftDatas.getId(),
                TwBaseInfo.gSessionObj.getSessionid(),
                mPopHandler,
                Constants.HANDLER_GIFTPOP,
                Constants.HANDLER_ERROR,
                TwAPI.getInstance().twGetAccount(activity),
                TwAPI.getInstance().twGetUid());
    }

    /**
     * Field initializers run after super() and before the constructor body, so mPopHandler already
     * exists when it is passed to getGiftCodeData. Built without a Looper argument, it binds to
     * the creating thread, which must have a looper (the UI thread).
     */
    private Handler mPopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HANDLER_GIFTPOP) {
                // For HANDLER_GIFTPOP, obj is cast straight to GiftCodeJBean.
                GiftCodeJBean codeBean = (GiftCodeJBean) msg.obj;
                Log.i("nof", "get_gamecode ret : " + codeBean.getRet());
                if (codeBean.getRet() == 1) {
                    mGiftCode.setText(codeBean.getCode());
                    if (mGiftButton != null) {
                        // Disabling the row's button keeps the user from asking again from the
                        // list.
                        mGiftButton.setEnabled(false);
                        mGiftButton.setText("已领取");
                    }
                    // 领取成功后刷新礼包列表（剩余量、已领取状态）
                    if (mGiftHandler != null) {
                        // The list reply goes to the list's own handler with HANDLER_AFTERGITGIFT,
                        // so the list, not this popup, redraws itself.
                        SystemService.getInstance().getGiftData(
                                Util.getDeviceParams(mActivity), mGiftHandler,
                                Constants.HANDLER_AFTERGITGIFT, Constants.HANDLER_ERROR);
                    }
                } else {
                    // 服务器拒绝领取（如已领取过、已领完），显示服务器的说明
                    mGiftCode.setText(codeBean.getMsg());
                }
            } else {
                // Any other message code, such as HANDLER_ERROR, shows the generic load-failure
                // string.
                mGiftCode.setText(TwUtils.addRInfo("string", "jyw_loaddata_fail"));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            dismiss();
        }
    }
}
