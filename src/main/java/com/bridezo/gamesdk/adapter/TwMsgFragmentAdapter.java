/*
 * Feeds a ListView of messages and reports whether any is unread. addMsgData swaps in a new list,
 * asks the list to redraw and posts a RedPointShowEvent on the default EventBus so a red-point
 * view elsewhere can show or hide. getView then binds each row from that same list, reusing row
 * views through a ViewHolder kept as the view's tag. notifyDataSetChanged must run on the UI
 * thread, so addMsgData must be called there.
 */
package com.bridezo.gamesdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.model.MsgFragmentJBean;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.RedPointShowEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息列表适配器：每条消息显示内容、发布时间，未读（read 为 0）的带红点。
 */
public class TwMsgFragmentAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before the first addMsgData.
     */
    private List<MsgFragmentJBean.Datas> mList = new ArrayList<MsgFragmentJBean.Datas>();

    /**
     * 用新取到的消息列表替换原列表（消息列表页首次显示和消息读过后刷新都走这里），
     * 并把是否还有未读消息发给红点："0" 还有未读，"1" 全部已读。
     */
    public void addMsgData(List<MsgFragmentJBean.Datas> list) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // after the next notifyDataSetChanged.
        mList = list;
        notifyDataSetChanged();

        // Starts at "1" (all read) and drops to "0" at the first item whose read is 0: for read
        // values [1, 0, 1] the loop stops at index 1 and posts "0", while an empty list posts "1".
        String read = "1";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getRead() == 0) {
                read = "0";
                break;
            }
        }
        // Posted on every call, even when the state did not change, so subscribers get the current
        // state on each refresh.
        EventBus.getDefault().post(new RedPointShowEvent(read));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list replacements.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a freshly inflated row looks up its three views; recycled rows take them from the
        // tag set below.
        if (convertView == null) {
            vh = new ViewHolder();
            // Passing parent with attachToRoot false gives the row its layout params without
            // adding it to the parent here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(TwUtils.addRInfo("layout", "jyw_listview_fragment_personcenter_msg"), parent, false);
            vh.msgContent = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_msg_content"));
            vh.msgDate = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_msg_date"));
            vh.msgUnread = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_img_msg_unread"));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MsgFragmentJBean.Datas data = mList.get(position);
        vh.msgContent.setText(data.getContent());
        vh.msgDate.setText(data.getCreate_time());
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up the
        // same.
        vh.msgUnread.setVisibility(data.getRead() == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView msgContent;// 消息内容
        TextView msgDate;// 发布时间
        ImageView msgUnread;// 未读红点
    }
}
