/*
 * Shows the logged-in account's recharge orders in a list dialog. The four getters name the
 * resources for the page, the list view, the empty-state view and one row. getList posts the
 * pay_record request with the session id and user name, and its callback passes on the answer's
 * data list. bindItem then fills one row for each order.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecordBean;

import java.util.List;

/**
 * 用户中心的“充值记录”页：当前账号在服务器上的订单（pay_record），单号、金额、时间、是否到账。
 */
public class TwPayRecordFrgment extends BaseListDialogFragment<PayRecordBean.DataBean> {

    @Override
    public String getLayoutId() {
        return "eltator_fragment_pay_record";
    }

    @Override
    protected String getListId() {
        return "eltator_lv_pay_record";
    }

    @Override
    protected String getEmptyId() {
        return "eltator_tv_pay_record_empty";
    }

    @Override
    protected String getItemLayout() {
        return "eltator_item_pay_record";
    }

    @Override
    protected void getList() {
        // Reads TwBaseInfo.gSessionObj directly, so a session object must exist (non-null)
        // whenever the list is loaded.
        TwHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("pay_record")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(new ListCallback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected List<PayRecordBean.DataBean> listOf(PayRecordBean payRecordBean) {
                        return payRecordBean.getData();
                    }
                });
    }

    /**
     * State 1 shows as credited and any other value as unpaid. paymoney is shown as text with the
     * yuan sign appended, so "30" becomes "30元".
     */
    @Override
    protected void bindItem(View convertView, PayRecordBean.DataBean record) {
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_title"))).setText("订单号：" + record.getOrderid());
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_time"))).setText(record.getCreate_time());
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_money"))).setText(record.getPaymoney() + "元");
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_state"))).setText(record.getState() == 1 ? "已到账" : "未支付");
    }
}
