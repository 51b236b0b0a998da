/*
 * Shows the details of one gift pack picked from the gift list. getInstance stores the gift data,
 * the game icon bitmap and the list type in static fields and returns one shared fragment;
 * onCreateView then reads those fields to fill the layout. The code-lookup button is hidden for
 * the all-gifts list and otherwise opens a code popup sized to the screen. The back button pops
 * the back stack and recycles the shared bitmap. Because the fields are static, each getInstance
 * call replaces what the next created view will show.
 */
package com.bridezo.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.model.GiftFragmentJBean;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.popwindows.TwGetGiftCodePop;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 *
 * 任务： 设置进入礼包详情中的视图，监听各种点击事件；
 *
 */
public class TwGiftFragmentDetail extends Fragment {

    /**
     * Text views found in findId and filled from mGiftDatas in setDataToView.
     */
    private TextView mGiftName, mGiftSurplusNum, mGiftDeadLine, mGiftContent,
            mTv_GetGift;
    private FragmentManager mManager;
    private Button mBtn_LookCode;
    private Button mBtn_Back;
    /**
     * Static and set by getInstance; it must be set before onCreateView runs, since setDataToView
     * and the popup read it.
     */
    private static GiftFragmentJBean.GiftDatas mGiftDatas;
    /**
     * Icon decoded from a file by the list fragment; it can be null when decoding fails, and it is
     * recycled when the user goes back.
     */
    private static Bitmap mBitmap;
    private static TwGiftFragmentDetail mTwGiftFragmentDetail;
    private ImageView mGiftGameIcon;
    /**
     * Either GIFTTYPE_ALL or GIFTTYPE_ALREADY from the list fragment; it decides whether the code
     * button is shown.
     */
    private static int mGiftType;

    /**
     * Creates the single instance on first call only, but overwrites all three static values on
     * every call, even when the instance is reused.
     */
    public static TwGiftFragmentDetail getInstance(GiftFragmentJBean.GiftDatas giftBean,
                                                   Bitmap bitmap, int giftType) {
        if (mTwGiftFragmentDetail == null) {
            mTwGiftFragmentDetail = new TwGiftFragmentDetail();
        }

        mBitmap = bitmap;
        mGiftDatas = giftBean;
        mGiftType = giftType;
        return mTwGiftFragmentDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout id is resolved by name at runtime through TwUtils.addRInfo, and the view is
        // inflated with no parent.
        View view = LayoutInflater.from(getActivity()).inflate(
                TwUtils.addRInfo("layout", "jyw_gift_fragment_detail"), null);
        // findId must run first because setDataToView writes into the views it assigns.
        findId(view);
        setDataToView();
        return view;
    }

    private void setDataToView() {
        mGiftName.setText(mGiftDatas.getName());
        mGiftSurplusNum.setText(mGiftDatas.getNum());
        mGiftDeadLine.setText("截止日期：" + mGiftDatas.getE_date());
        mGiftContent.setText("\t\t\t" + mGiftDatas.getContent());
        mTv_GetGift.setText("\t\t\t" + mGiftDatas.getUsage());
    }

    private void findId(View view) {
        mManager = getFragmentManager();
        mGiftName = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_gift_name_detail"));
        mGiftSurplusNum = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_gift_surplus_detail"));
        mGiftDeadLine = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_gift_deadline_detail"));
        mGiftContent = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_gift_content_detail"));
        mTv_GetGift = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_gift_getgift_detail"));

        // Landscape and portrait layouts give the code button different ids, so the id is chosen
        // from the stored screen orientation.
        if (TwBaseInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mBtn_LookCode = (Button) view.findViewById(TwUtils.addRInfo("id",
                    "jyw_btn_lookforgamecode"));
        } else if (TwBaseInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mBtn_LookCode = (Button) view.findViewById(TwUtils.addRInfo("id",
                    "jyw_btn_lookforgamecode_port"));
        }


        mBtn_LookCode.setVisibility(View.VISIBLE);
        if (mGiftType == TwPersonCenterFrgmentGift.GIFTTYPE_ALL) {
            mBtn_LookCode.setVisibility(View.GONE);
        } else {
            mBtn_LookCode.setVisibility(View.VISIBLE);
            mBtn_LookCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {



                    // In landscape the popup takes three fifths of the width: 1920 px wide gives
                    // 1920*3/5 = 1152 px. In portrait it spans the full width.
                    if (TwUtils.getScreenWidth(getActivity()) > TwUtils.getScreenHeight(getActivity())) {
                        new TwGetGiftCodePop(getActivity(),
                                (int) TwUtils.getScreenWidth(getActivity()) * 3
                                        / 5 ,
                                ViewGroup.LayoutParams.WRAP_CONTENT, mGiftDatas, null,
                                null);
                    } else {
                        new TwGetGiftCodePop(getActivity(),
                                (int) TwUtils.getScreenWidth(getActivity()) ,
                                ViewGroup.LayoutParams.WRAP_CONTENT, mGiftDatas, null,
                                null);
                    }
                }
            });
        }

        mBtn_Back = (Button) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_back_detail"));
        mBtn_Back.setText("返回上一页");
        mBtn_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves this detail page and returns to the gift list that was added to the back
                // stack.
                mManager.popBackStack();
                if (mBitmap != null) {
                    mBitmap.recycle();
                } else {
                    Log.i("915", "mBitmap is null");
                }
            }
        });
        // The bitmap may be null, in which case no icon image is set.
        mGiftGameIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_gift_gameicon_detail"));
        mGiftGameIcon.setImageBitmap(mBitmap);
    }
}
