package com.eltator.gamesdk.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心的“充值记录”页：当前账号在服务器上的订单（pay_record），单号、金额、时间、是否到账。
 */
public class TwPayRecordFrgment extends BaseDialogFragment implements View.OnClickListener {

    private ListView eltator_lv_pay_record;
    private ImageView eltator_iv_close_dia;
    private PayRecordAdapter mAdapter;
    private List<PayRecordBean.DataBean> mRecordList = new ArrayList<PayRecordBean.DataBean>();

    @Override
    public String getLayoutId() {
        return "eltator_fragment_pay_record";
    }

    @Override
    public void initView(View view) {
        eltator_lv_pay_record = (ListView) view.findViewById(TwUtils.addRInfo("id", "eltator_lv_pay_record"));
        eltator_lv_pay_record.setEmptyView(view.findViewById(TwUtils.addRInfo("id", "eltator_tv_pay_record_empty")));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        mAdapter = new PayRecordAdapter();
        eltator_lv_pay_record.setAdapter(mAdapter);
        getPayRecord();
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    private void getPayRecord() {
        TwHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("pay_record")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(new Callback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(mContext, message);
                    }

                    @Override
                    protected void onNext(PayRecordBean payRecordBean) {
                        mRecordList = payRecordBean.getData();
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private class PayRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecordList == null ? 0 : mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo("layout", "eltator_item_pay_record"), parent, false);
            }
            PayRecordBean.DataBean record = mRecordList.get(position);
            ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_title"))).setText("订单号：" + record.getOrderid());
            ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_time"))).setText(record.getCreate_time());
            ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_money"))).setText(record.getPaymoney() + "元");
            ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_state"))).setText(record.getState() == 1 ? "已到账" : "未支付");
            return convertView;
        }
    }
}
