/*
 * Gift-pack list screen. getList posts gamecode with the device and session values, and each row
 * shows a pack's name, content, remaining count, deadline and claim button. A claim calls
 * SystemService.getGiftCodeData with a new GiftCodeHandler for that gift, which receives
 * GET_GIFT_CODE_OK or GET_GIFT_CODE_NO on the main looper. On ret 1 the code is stored in
 * mGiftCodes and the list is reloaded, so the code appears on its row.
 */
package com.eltator.gamesdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridezo.gamesdk.net.model.GiftCodeJBean;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftBagBean;
import com.eltator.gamesdk.net.service.SystemService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心的“礼包”页：本游戏的礼包列表（服务器 gamecode），点“领取”向服务器要礼包码（get_gamecode）。
 * 每个账号每个礼包只发一次码，再领时显示服务器的拒绝信息。
 */
public class TwGiftBagDialog extends BaseListDialogFragment<GiftBagBean.DataBean> {

    /**
     * Message codes handed to SystemService. The handler treats the negative one as a network
     * failure and any other value as a reply that carries a GiftCodeJBean.
     */
    private static final int GET_GIFT_CODE_OK = 10020;
    private static final int GET_GIFT_CODE_NO = -10020;

    // 本次领到的礼包码，礼包 id -> 码
    private Map<String, String> mGiftCodes = new HashMap<String, String>();

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_bag";
    }

    @Override
    protected String getListId() {
        return "eltator_lv_gift_bag";
    }

    @Override
    protected String getEmptyId() {
        return "eltator_tv_gift_empty";
    }

    @Override
    protected String getItemLayout() {
        return "eltator_item_gift_bag";
    }

    /**
     * 礼包列表，had 按当前账号给出
     */
    @Override
    protected void getList() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .addParams("device_id", Util.getDeviceParams(mContext))
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("username", TwBaseInfo.gSessionObj.getUname())
                .addParams("userid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new ListCallback<GiftBagBean>(GiftBagBean.class) {
                    @Override
                    protected List<GiftBagBean.DataBean> listOf(GiftBagBean giftBagBean) {
                        return giftBagBean.getData();
                    }
                });
    }

    private void getGiftCode(GiftBagBean.DataBean gift) {
        SystemService.getInstance().getGiftCodeData(TwBaseInfo.gAppId, Util.getDeviceParams(mContext), gift.getId(),
                TwBaseInfo.gSessionObj.getSessionid(), new GiftCodeHandler(gift.getId()), GET_GIFT_CODE_OK, GET_GIFT_CODE_NO,
                TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid());
    }

    /**
     * Each claim gets its own handler holding the gift id, so replies to overlapping claims are
     * stored under the right gift.
     */
    private class GiftCodeHandler extends Handler {
        private String mGiftId;

        GiftCodeHandler(String giftId) {
            // Bound to the main looper, so handleMessage can show toasts and reload the list
            // whatever thread sends the message.
            super(Looper.getMainLooper());
            mGiftId = giftId;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_GIFT_CODE_NO) {
                ToastUtils.toastShow(mContext, "网络异常，请检查网络");
                return;
            }
            // Any message other than GET_GIFT_CODE_NO is assumed to carry a GiftCodeJBean in obj.
            GiftCodeJBean giftCode = (GiftCodeJBean) msg.obj;
            // On ret 1 the code is stored under this handler's gift id before the reload, so the
            // reloaded row can show it. Any other ret shows the server's msg.
            if (giftCode.getRet() == 1) {
                mGiftCodes.put(mGiftId, giftCode.getCode());
                ToastUtils.toastShow(mContext, "领取成功，礼包码：" + giftCode.getCode());
                // 剩余数量和领取状态以服务器为准
                getList();
            } else {
                ToastUtils.toastShow(mContext, giftCode.getMsg());
            }
        }
    }

    @Override
    protected void bindItem(View convertView, final GiftBagBean.DataBean gift) {
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_name"))).setText(gift.getName());
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_content"))).setText(gift.getContent());
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_surplus"))).setText("剩余：" + gift.getNum());
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_deadline"))).setText("截止：" + gift.getE_date());
        TextView tvCode = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_code"));
        String code = mGiftCodes.get(gift.getId());
        // With no stored code, the code line is hidden. The explicit GONE is needed because rows
        // are recycled.
        if (code == null) {
            tvCode.setVisibility(View.GONE);
        } else {
            tvCode.setVisibility(View.VISIBLE);
            tvCode.setText("礼包码：" + code);
        }
        Button btnGet = (Button) convertView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getgift"));
        // had == 1 only changes the label. The click listener is set either way, so a pack that
        // was already claimed can still be requested, and the server's answer decides.
        btnGet.setText(gift.getHad() == 1 ? "已领取" : "领取");
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGiftCode(gift);
            }
        });
    }
}
