package com.eltator.gamesdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.model.AlreadyReadJBean;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.mobile.eventbus.RedPointShowEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 用户中心的“公告”页：服务器上的公告（get_gg），未读的带红点；点开一条显示内容，未读的同时向服务器标记已读
 * （notice_read），成功后重新取列表并通知用户中心刷新红点。
 */
public class TwNoticeDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int NOTICE_READ_OK = 10030;
    private static final int NOTICE_READ_NO = -10030;

    private ListView eltator_lv_notice;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_notice_title;
    private TextView eltator_tv_notice_content;
    private TextView eltator_tv_notice_from;
    private NoticeAdapter mAdapter;
    private List<NoticeBean.DataBean> mNoticeList = new ArrayList<NoticeBean.DataBean>();

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice";
    }

    @Override
    public void initView(View view) {
        eltator_lv_notice = (ListView) view.findViewById(TwUtils.addRInfo("id", "eltator_lv_notice"));
        eltator_lv_notice.setEmptyView(view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_empty")));
        eltator_lv_notice.setOnItemClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_notice_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_title"));
        eltator_tv_notice_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_content"));
        eltator_tv_notice_from = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_from"));
        mAdapter = new NoticeAdapter();
        eltator_lv_notice.setAdapter(mAdapter);
        getNoticeList();
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeBean.DataBean notice = mNoticeList.get(position);
        eltator_tv_notice_title.setText(notice.getTitle());
        eltator_tv_notice_content.setText(notice.getContent());
        eltator_tv_notice_from.setText(notice.getAuthor() + " " + notice.getCreate_time());
        if (notice.getRead() == 0) {
            SystemService.getInstance().getMsgIsAlreadyRead(TwBaseInfo.gAppId, Util.getDeviceParams(mContext), mReadHandler,
                    NOTICE_READ_OK, NOTICE_READ_NO, TwBaseInfo.gSessionObj.getSessionid(), notice.getId(),
                    TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid());
        }
    }

    private void getNoticeList() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(mContext, message);
                    }

                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        mNoticeList = noticeBean.getData();
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private Handler mReadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOTICE_READ_OK && ((AlreadyReadJBean) msg.obj).getRet() == 1) {
                getNoticeList();
                // 打开的是未读公告，用户中心重新取红点
                EventBus.getDefault().post(new RedPointShowEvent("0"));
            }
        }
    };

    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNoticeList == null ? 0 : mNoticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNoticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo("layout", "eltator_item_notice"), parent, false);
            }
            NoticeBean.DataBean notice = mNoticeList.get(position);
            ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_msg_title"))).setText(notice.getTitle());
            ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_msg_date"))).setText(notice.getCreate_time());
            convertView.findViewById(TwUtils.addRInfo("id", "eltator_iv_msg_red_dot"))
                    .setVisibility(notice.getRead() == 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
