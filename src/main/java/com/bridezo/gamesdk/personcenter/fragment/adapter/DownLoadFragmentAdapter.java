/*
 * List adapter for downloadable games. addData appends entries and rebuilds a parallel array of
 * spare ImageViews, one per entry, whose tags point to the icon view of the row that last showed
 * that position. getView fills each row with an icon, the name and an intro line. The icon comes
 * from a cached file under PATH on external storage, or else through TwUtils.downLoadAndSetBitmap.
 * The row's button opens TwGameDownLoadSurePop, with this adapter passed as its listener.
 */
package com.bridezo.gamesdk.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.gamesdk.TwListeners;
import com.bridezo.gamesdk.net.model.DownLoadFragmentJBean;
import com.bridezo.gamesdk.popwindows.TwGameDownLoadSurePop;
import com.bridezo.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏下载适配器
 *
 */
public class DownLoadFragmentAdapter extends BaseAdapter implements TwListeners.OnSureDownLoadListener{

    /**
     * Entries accumulate, because addData appends and never clears.
     */
    private List<DownLoadFragmentJBean.DownLoadList> mList = new ArrayList<DownLoadFragmentJBean.DownLoadList>();
    private Activity mActivity;
    private final String PATH = "/EltatorDownload/";
    /**
     * Index-aligned with mList; slot i's tag holds the row icon view last bound for position i.
     */
    private ImageView[] mImgGameIcons;
    private int mPostion;

    /**
     * mActivity is stored first because getImgGameIcons builds its ImageViews with it.
     */
    public void addData(List<DownLoadFragmentJBean.DownLoadList> list, Activity mActivity) {
        this.mActivity = mActivity;
        mList.addAll(list);
        getImgGameIcons(mList);
        notifyDataSetChanged();
    }

    /**
     * 加载游戏图标控件数组
     * @param mList
     */
    private void getImgGameIcons(List<DownLoadFragmentJBean.DownLoadList> mList) {
        // Sized for the whole list after the append: with 3 entries and 2 more added, 5 new
        // ImageViews replace the old array and its tags.
        mImgGameIcons = new ImageView[mList.size()];
        for (int i = 0; i < mImgGameIcons.length; i++) {
            mImgGameIcons[i] = new ImageView(mActivity);
        }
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
        // Child views are found only when a row is first inflated; recycled rows get them back
        // from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(TwUtils.addRInfo("layout", "jyw_listview_fragment_personcenter_download"), parent, false);
            vh.gameIcon = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_img_gameicon"));
            vh.gameName = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_gamename"));
            vh.gameIntroduce = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "jyw_tv_game_introduce"));
            vh.downLoadGame = (Button) convertView.findViewById(TwUtils.addRInfo("id", "jyw_btn_download"));
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        if(mImgGameIcons != null){
            // Points this position's slot at the icon view now on screen, so a download for this
            // position writes into the visible row.
            mImgGameIcons[position].setTag(vh.gameIcon);
        }
        final DownLoadFragmentJBean.DownLoadList downloadFrag = mList.get(position);
        //判断存储卡下是否有图标，有则直接加载本地，无则网络请求
        //游戏图标保存的文件名称
        String fileName = String.valueOf(downloadFrag.getGame_id())+"download";
        final String iconUrl = downloadFrag.getGame_img();
        // decodeFile returns null when the file is missing or cannot be decoded, and that null
        // leads to the network branch.
        final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + fileName);
        if (bitmap != null) {
            vh.gameIcon.setImageBitmap(bitmap);
        } else {
            ImageView img = (ImageView) mImgGameIcons[position].getTag();
            if (img != null) {
                // The position, row image, parent, cache file name and image URL are all passed to
                // the helper.
                TwUtils.downLoadAndSetBitmap(position, img, parent, fileName, iconUrl);
            }
        }

        vh.gameName.setText(downloadFrag.getGame_name());
        //游戏介绍
        vh.gameIntroduce.setText("游戏简介：" + downloadFrag.getGame_intr());
        //点击下载游戏
        vh.downLoadGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPostion = position;
                TwGameDownLoadSurePop pop = new TwGameDownLoadSurePop(DownLoadFragmentAdapter.this,mActivity,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,bitmap,downloadFrag.getGame_name());
                pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
                // The background helper is applied after the popup is shown, with the same popup
                // and activity.
                TwUtils.setBackGroundAlpha(pop,mActivity);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views so getView skips repeated findViewById calls.
     */
    class ViewHolder {
        ImageView gameIcon;//游戏图标
        TextView gameName;//游戏名称
        TextView gameIntroduce;//游戏介绍
        Button downLoadGame;//下载按钮
    }

    @Override
    public void onSureDownLoadListener() {
    }
}
