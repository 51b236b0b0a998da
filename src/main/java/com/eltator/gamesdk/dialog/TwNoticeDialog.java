/*
 * Notice list screen. getList fetches notices through the static getNotices (get_gg, type 1,
 * current user name), and each row shows a title, a date and a red dot when read is 0. Tapping a
 * row fills the detail views. For an unread notice it also asks SystemService to mark it read, and
 * mReadHandler, on the main looper, reloads the list and posts a RedPointShowEvent when the reply
 * has ret 1.
 */
package com.eltator.gamesdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.model.AlreadyReadJBean;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.mobile.eventbus.RedPointShowEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 用户中心的“公告”页：服务器上的公告（get_gg），未读的带红点；点开一条显示内容，未读的同时向服务器标记已读
 * （notice_read），成功后重新取列表并通知用户中心刷新红点。
 */
public class TwNoticeDialog extends BaseListDialogFragment<NoticeBean.DataBean> implements AdapterView.OnItemClickListener {

    /**
     * Message codes passed to SystemService for the mark-read request; the handler compares
     * msg.what with NOTICE_READ_OK.
     */
    private static final int NOTICE_READ_OK = 10030;
    private static final int NOTICE_READ_NO = -10030;

    private TextView eltator_tv_notice_title;
    private TextView eltator_tv_notice_content;
    private TextView eltator_tv_notice_from;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice";
    }

    @Override
    protected String getListId() {
        return "eltator_lv_notice";
    }

    @Override
    protected String getEmptyId() {
        return "eltator_tv_notice_empty";
    }

    @Override
    protected String getItemLayout() {
        return "eltator_item_notice";
    }

    @Override
    public void initView(View view) {
        eltator_tv_notice_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_title"));
        eltator_tv_notice_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_content"));
        eltator_tv_notice_from = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notice_from"));
        super.initView(view);
        // The item listener is set after super.initView because mListView is only assigned there.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, which matches the rows because the adapter reads the
        // same list.
        NoticeBean.DataBean notice = mList.get(position);
        eltator_tv_notice_title.setText(notice.getTitle());
        eltator_tv_notice_content.setText(notice.getContent());
        eltator_tv_notice_from.setText(notice.getAuthor() + " " + notice.getCreate_time());
        // A notice that is already read (read != 0) only shows its content, and no request is
        // sent.
        if (notice.getRead() == 0) {
            SystemService.getInstance().getMsgIsAlreadyRead(TwBaseInfo.gAppId, Util.getDeviceParams(mContext), mReadHandler,
                    NOTICE_READ_OK, NOTICE_READ_NO, TwBaseInfo.gSessionObj.getSessionid(), notice.getId(),
                    TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid());
        }
    }

    /**
     * 当前账号的公告列表（get_gg），用户中心的公告页和悬浮球的红点都用它
     */
    public static void getNotices(Callback<NoticeBean> callback) {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(callback);
    }

    @Override
    protected void getList() {
        getNotices(new ListCallback<NoticeBean>(NoticeBean.class) {
            @Override
            protected List<NoticeBean.DataBean> listOf(NoticeBean noticeBean) {
                return noticeBean.getData();
            }
        });
    }

    /**
     * Created when the fields are initialised, so it exists before any row can be tapped.
     */
    private Handler mReadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A failure code, or a reply with ret other than 1, leaves the list and the red dot as
            // they are.
            if (msg.what == NOTICE_READ_OK && ((AlreadyReadJBean) msg.obj).getRet() == 1) {
                getList();
                // 打开的是未读公告，用户中心重新取红点
                EventBus.getDefault().post(new RedPointShowEvent("0"));
            }
        }
    };

    @Override
    protected void bindItem(View convertView, NoticeBean.DataBean notice) {
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_msg_title"))).setText(notice.getTitle());
        ((TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_tv_msg_date"))).setText(notice.getCreate_time());
        // The dot follows read on every bind, so the reload after marking a notice read hides it.
        convertView.findViewById(TwUtils.addRInfo("id", "eltator_iv_msg_red_dot"))
                .setVisibility(notice.getRead() == 0 ? View.VISIBLE : View.GONE);
    }
}
