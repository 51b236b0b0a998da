/*
 * List adapter for gift packs. It is built with a handler that is passed to every claim popup.
 * addData appends entries and changeData swaps in a new list; both record the gift type, rebuild
 * one spare ImageView per entry and refresh the list. getView fills in the name, remaining count
 * and deadline, and loads the icon from a cached file on external storage or through
 * TwUtils.downLoadAndSetBitmap. It also sets the claim button by gift type and by the entry's
 * state, and a tap on the button opens TwGetGiftCodePop.
 */
package com.bridezo.gamesdk.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.model.GiftFragmentJBean;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentGift;
import com.bridezo.gamesdk.popwindows.TwGetGiftCodePop;
import com.bridezo.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包 listview适配器
 *
 */
public class TwGiftFragmentAdapter extends BaseAdapter {

    private List<GiftFragmentJBean.GiftDatas> mList = new ArrayList<GiftFragmentJBean.GiftDatas>();
    private Activity mActivity;
    private ImageView[] mImgGameIcons;
    /**
     * Both fields are overwritten on each getView call, so they hold the values of the row bound
     * most recently.
     */
    private Bitmap mGameIcon;
    private String mGameName;
    /**
     * Not used inside the adapter itself; it is only handed to each TwGetGiftCodePop.
     */
    private Handler mGiftHandler;
    /**
     * One type applies to every row: getView compares it with GIFTTYPE_ALREADY to hide or show the
     * claim buttons.
     */
    private int mGiftType;

    public TwGiftFragmentAdapter(Handler giftHandler) {
        mGiftHandler = giftHandler;
    }

    /**
     * 加载游戏图标控件数组
     *
     * @param mList
     */
    private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> mList) {
        // One ImageView per entry; in getView each slot's tag is set to the icon view of the row
        // showing that position.
        mImgGameIcons = new ImageView[mList.size()];
        for (int i = 0; i < mImgGameIcons.length; i++) {
            mImgGameIcons[i] = new ImageView(mActivity);
        }
    }

    /**
     * Appends to the current entries, so repeated calls grow the list; the new gift type replaces
     * the old one for all rows.
     */
    public void addData(List<GiftFragmentJBean.GiftDatas> list, Activity mActivity, int giftType) {
        mGiftType = giftType;
        this.mActivity = mActivity;
        mList.addAll(list);
        getImgGameIcons(mList);
        notifyDataSetChanged();
    }

    /**
     * 用改变过的数据集合替换原数据集合
     *
     * @param list
     * @param giftType
     */
    public void changeData(List<GiftFragmentJBean.GiftDatas> list, int giftType) {
        mGiftType = giftType;
        // The caller's list is kept by reference, not copied, so later changes made to it through
        // that reference show up here.
        mList = list;
        getImgGameIcons(mList);
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(TwUtils.addRInfo("layout", "jyw_listview_fragment_personcenter_gift"), parent, false);
            vh.gameIcon = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_gift_gameicon"));
            vh.giftName = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_gift_name"));
            vh.giftSurplus = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_gift_surplus"));
            vh.giftDeadline = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_gift_deadline"));
            vh.getGift = (Button) convertView.findViewById(TwUtils.addRInfo("id", "jyw_btn_getgift"));
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        if (mImgGameIcons != null) {
            mImgGameIcons[position].setTag(vh.gameIcon);
        }
        final GiftFragmentJBean.GiftDatas data = mList.get(position);
        vh.giftName.setText(data.getName());
        vh.giftSurplus.setText("剩余量:" + data.getNum());
        vh.giftDeadline.setText("截止日期:" + data.getE_date());
        String iconUrl = data.getImg();
        //礼包图标保存的文件名称
        String fileName = String.valueOf(data.getGame_id()) + "gift";
        // For example, game id 7 reads the file "7gift" in the download folder on external
        // storage.
        mGameIcon = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/EltatorDownload/" + fileName);
        mGameName = data.getName();
        if (mGameIcon != null) {
            vh.gameIcon.setImageBitmap(mGameIcon);
        } else {
            // The slot tag was just set above to this row's icon view, so a download lands in the
            // visible row.
            ImageView img = (ImageView) mImgGameIcons[position].getTag();
            if (img != null) {
                TwUtils.downLoadAndSetBitmap(position, img, parent, fileName, iconUrl);
            }
        }
        // 礼包类型为1000时隐藏领取按钮
        if (mGiftType == TwPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
            vh.getGift.setVisibility(View.GONE);
        } else {
            vh.getGift.setVisibility(View.VISIBLE);
            // A gift already taken (had == 1) wins over an empty stock: with had 1 and num "0" the
            // button reads 已领取. getNum() must not return null, since equals is called on it.
            if (data.getHad() == 1) {
                vh.getGift.setEnabled(false);
                vh.getGift.setText("已领取");
            } else if (data.getNum().equals("0")) {
                vh.getGift.setEnabled(false);
                vh.getGift.setText("已领完");
            } else {
                // Enabled and text are set in every branch, because a recycled row may still carry
                // a disabled state from another position.
                vh.getGift.setEnabled(true);
                vh.getGift.setText("领取");
            }
        }
        // The listener is set even on hidden or disabled buttons; a disabled button does not fire
        // clicks.
        vh.getGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v;
                // The cast binds to the screen width before the integer math: a width of 1080
                // gives 1080 * 3 / 5 = 648, and 1081 also gives 648.
                TwGetGiftCodePop pop = new TwGetGiftCodePop(mActivity,
                        (int) TwUtils.getScreenWidth(mActivity) * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, data, btn,
                        mGiftHandler);
                pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
                TwUtils.setBackGroundAlpha(pop, mActivity);
            }

        });
        return convertView;
    }

    class ViewHolder {
        ImageView gameIcon;// 游戏图标
        TextView giftName;// 礼包名称
        TextView giftSurplus;// 礼包剩余量
        TextView giftDeadline;// 礼包截至日期
        Button getGift;// 领取
    }
}
