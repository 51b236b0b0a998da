/*
 * Shared list screen for dialogs. initView binds the subclass's list, empty view and close button
 * by name, attaches an adapter over mList, then calls getList at once. Subclasses start a request
 * in getList and pass a ListCallback whose listOf extracts the items. onNext replaces mList and
 * refreshes the adapter, so each reload swaps in the whole list rather than adding to it.
 */
package com.eltator.gamesdk.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心里的列表页（礼包、充值记录、公告）：列表（为空时显示空提示）和关闭键（eltator_iv_close_dia）；
 * 打开时 getList 向服务器取列表，交给 ListCallback：成功时换上新列表，失败时提示服务器的信息。
 */
public abstract class BaseListDialogFragment<T> extends BaseDialogFragment implements View.OnClickListener {

    protected ListView mListView;
    private ImageView eltator_iv_close_dia;
    private ItemAdapter mAdapter;
    /**
     * Replaced as a whole by ListCallback.onNext. If listOf returns null, getCount treats that as
     * an empty list.
     */
    protected List<T> mList = new ArrayList<T>();

    /**
     * 列表控件名
     */
    protected abstract String getListId();

    /**
     * 列表为空时显示的控件名
     */
    protected abstract String getEmptyId();

    /**
     * 一行的布局名
     */
    protected abstract String getItemLayout();

    /**
     * 把 item 填进一行
     */
    protected abstract void bindItem(View itemView, T item);

    /**
     * 向服务器取列表，回调用 ListCallback
     */
    protected abstract void getList();

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(TwUtils.addRInfo("id", getListId()));
        mListView.setEmptyView(view.findViewById(TwUtils.addRInfo("id", getEmptyId())));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        mAdapter = new ItemAdapter();
        mListView.setAdapter(mAdapter);
        // getList runs last because its callback refreshes mAdapter, which has to exist by the
        // time the reply arrives.
        getList();
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * 列表请求的回调：listOf 从答复里取出列表
     */
    protected abstract class ListCallback<B extends BaseData> extends Callback<B> {

        public ListCallback(Class<B> type) {
            super(type);
        }

        protected abstract List<T> listOf(B bean);

        @Override
        protected void onError(int code, String message) {
            ToastUtils.toastShow(mContext, message);
        }

        @Override
        protected void onNext(B bean) {
            // Assigning a new list reference is enough, because the adapter reads mList on every
            // call.
            mList = listOf(bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the empty view is shown instead.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so bindItem has to reset every view it changes; otherwise old
            // values from another item stay visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo("layout", getItemLayout()), parent, false);
            }
            bindItem(convertView, mList.get(position));
            return convertView;
        }
    }
}
