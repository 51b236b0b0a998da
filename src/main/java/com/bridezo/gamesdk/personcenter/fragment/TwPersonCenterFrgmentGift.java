/*
 * Gift list screen with two tabs: all gifts and gifts already received. addDataToFragment must
 * provide the initial data and the parent handler before onCreate, which reads it. Tapping either
 * tab hides the list, shows a loading dialog and fetches the full gift list again. mGiftHandler
 * handles the reply: for the received tab it keeps only gifts whose had flag is 1, and for the all
 * tab it forwards the reply to the parent handler. Tapping a row decodes a cached icon and
 * replaces the container with the detail fragment, added to the back stack.
 */
package com.bridezo.gamesdk.personcenter.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bridezo.gamesdk.personcenter.fragment.adapter.TwGiftFragmentAdapter;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.net.model.GiftFragmentJBean;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类功能描述:</b> 负责第一个界面中的 “礼包” 选项界面的设置，包括点击事件的监听设置、eg:给 list
 * 中的条目进行点击监听；
 */

public class TwPersonCenterFrgmentGift extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private TwGiftFragmentAdapter mAdapter;
    private List<GiftFragmentJBean.GiftDatas> mDataList;
    /**
     * Static, so the latest data set by addDataToFragment or by a server reply is shared across
     * instances.
     */
    private static GiftFragmentJBean mGiftBean;
    private ListView mGiftListView;
    private static TwPersonCenterFrgmentGift mPersonCenterFrgmentGift;
    // 数据儲存
    private final String PATH = "/EltatorDownload/";
    // radiobutton按钮事件；
    private RadioButton mAllGift, mAlreadyGift;
    private Dialog mProgressdialog = null;
    private Handler mPersonHandler;
    private List<GiftFragmentJBean.GiftDatas> mAlreadyGiftList;

    /**
     * Tab type codes passed to the adapter and to the detail fragment, which hides the code button
     * for GIFTTYPE_ALL.
     */
    public static final int GIFTTYPE_ALL = 1001;
    public static final int GIFTTYPE_ALREADY = 1000;
    /**
     * Current tab; it is read when a reply arrives and when a row is opened.
     */
    private int mSelectGiftType;

    public static TwPersonCenterFrgmentGift getInstance() {
        if (mPersonCenterFrgmentGift == null) {
            mPersonCenterFrgmentGift = new TwPersonCenterFrgmentGift();
        }
        return mPersonCenterFrgmentGift;
    }

    /**
     * Must run before onCreate, which calls getData on mGiftBean.
     */
    public void addDataToFragment(GiftFragmentJBean giftBean,
                                  Handler personHandler) {
        mGiftBean = giftBean;
        mPersonHandler = personHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {// 初始化操作
        super.onCreate(savedInstanceState);
        mDataList = mGiftBean.getData();
        // The first display always shows all gifts.
        mSelectGiftType = GIFTTYPE_ALL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                TwUtils.addRInfo("layout", "jyw_personcenter_gift_fragment"),
                null);
        mGiftListView = (ListView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_listview_fragment_gift"));

        mAllGift = (RadioButton) view.findViewById(TwUtils.addRInfo("id",
                "jyw_rbtn_gift_allgift"));
        mAlreadyGift = (RadioButton) view.findViewById(TwUtils.addRInfo("id",
                "jyw_rbtn_gift_alreadygift"));

        mProgressdialog = new CustProgressDialog(this.getActivity(),
                TwUtils.addRInfo("style", "jyw_LoginDialog"),
                getActivity().getString(
                        TwUtils.addRInfo("string", "jyw_loadingdata")));

        mGiftListView.setOnItemClickListener(this);
        // The adapter receives mGiftHandler as well, so it can post to this fragment.
        mAdapter = new TwGiftFragmentAdapter(mGiftHandler);
        mGiftListView.setAdapter(mAdapter);

        mAdapter.addData(mDataList, getActivity(), mSelectGiftType);

        mAllGift.setOnClickListener(this);
        mAlreadyGift.setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Builds the icon file name from the game id, for example id 12 gives "12gift" under PATH.
        // If the file is missing, decodeFile returns null and the detail shows no icon.
        String fileName = new StringBuilder(String.valueOf(mDataList.get(position).getGame_id()))
                .append("gift").toString();
        // mDataList holds the filtered list on the received tab, so position matches the row that
        // is shown.
        Bitmap bitmap = BitmapFactory.decodeFile(Environment
                .getExternalStorageDirectory() + PATH + fileName);

        FragmentManager manager = getActivity().getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // 进行替换
        transaction.replace(TwUtils.addRInfo("id", //这个是布局文件里面的容器控件的id
                        "jyw_personcenter_fragment"),
                TwGiftFragmentDetail.getInstance(mDataList.get(position),
                        bitmap, mSelectGiftType));
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets the detail's back button return to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

        // The list stays hidden until a successful reply makes it visible again.
        mGiftListView.setVisibility(View.GONE);
        mProgressdialog.show();

        // Both tabs request the same full list; filtering happens in mGiftHandler using the type
        // set below.
        SystemService.getInstance().getGiftData(
                Util.getDeviceParams(getActivity().getBaseContext()),
                mGiftHandler, Constants.HANDLER_GIFT,
                Constants.HANDLER_ERROR);

        // mGiftHandler reads mSelectGiftType when it handles the reply.
        if (v == mAllGift) {
            mSelectGiftType = GIFTTYPE_ALL;

        } else if (v == mAlreadyGift) {
            mSelectGiftType = GIFTTYPE_ALREADY;

        }
    }

    // 获得已经领取的礼包列表；

    private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(
            List<GiftFragmentJBean.GiftDatas> alreadyGiftList,
            List<GiftFragmentJBean.GiftDatas> dataList) {

        // Returns a new list holding every gift with had equal to 1, in the original order; an
        // empty input gives an empty list.
        List<GiftFragmentJBean.GiftDatas> alreadyGiftList1 = new ArrayList<GiftFragmentJBean.GiftDatas>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getHad() == 1) {
                alreadyGiftList1.add(dataList.get(i));
            }
        }

        return alreadyGiftList1;
    }

    private Handler mGiftHandler = new Handler() {
        public void handleMessage(Message msg) {

            // On error the dialog is dismissed, but the list is not made visible again.
            if (msg.what == Constants.HANDLER_ERROR) {
                mProgressdialog.dismiss();
                ToastUtils
                        .toastShow(
                                getActivity(),
                                getActivity()
                                        .getString(
                                                TwUtils.addRInfo("string",
                                                        "jyw_loaddata_fail"))); // 加载数据失败！
            } else {
                // A reply with no object is ignored, so the dialog stays open.
                if (null != msg.obj) {
                    mGiftListView.setVisibility(View.VISIBLE);
                    mProgressdialog.dismiss();
                    mGiftBean = (GiftFragmentJBean) msg.obj;
                    mDataList = mGiftBean.getData();
                    // The adapter first receives the full list; changeData below replaces it with
                    // the list for the selected tab.
                    mAdapter.addData(mDataList, getActivity(), mSelectGiftType);
                    Message message = mPersonHandler.obtainMessage();
                    switch (mSelectGiftType) {

                        // Received tab: mDataList becomes the filtered list, so later row clicks
                        // index into it.
                        case GIFTTYPE_ALREADY:
                            mDataList = getAlreadyGift(mAlreadyGiftList,
                                    mGiftBean.getData());
                            break;
                        // All tab: the full reply is forwarded to the parent handler with
                        // HANDLER_AFTERGETGIFTREFRESH so it can refresh too.
                        case GIFTTYPE_ALL:
                            message.what = Constants.HANDLER_AFTERGETGIFTREFRESH;
                            message.obj = msg.obj;
                            mPersonHandler.sendMessage(message);
                            break;
                        default:
                            break;
                    }
                    mAdapter.changeData(mDataList, mSelectGiftType);
                }
            }
        }

    };
}
