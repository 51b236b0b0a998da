/*
 * Inflates the dialog layout by resource names looked up at run time and binds the icon, the name
 * text and the two buttons. It then shows itself over the activity's decor view. onClick tells the
 * buttons apart by identity, and the sure path is the only one that reaches the listener.
 */
package com.bridezo.gamesdk.popwindows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridezo.gamesdk.TwListeners;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 游戏下载确认弹窗：创建即居中弹出，显示游戏图标和名称；点“确定”关闭弹窗并通知监听者开始下载，
 * 点“取消”只关闭弹窗。
 */
public class TwGameDownLoadSurePop extends PopupWindow implements View.OnClickListener {

    private TwListeners.OnSureDownLoadListener mSureDownLoadListener;
    private ImageView mGameIcon;
    private TextView mGameName;
    private Button mSure, mCancel;

    public TwGameDownLoadSurePop(TwListeners.OnSureDownLoadListener listener, Activity activity,
                                 int width, int height, Bitmap gameIcon, String gameName) {
        // The final true makes the window focusable, so it takes key and touch input while it is
        // shown.
        super(LayoutInflater.from(activity).inflate(
                TwUtils.addRInfo("layout", "jyw_personcenter_download_surepop"), null), width, height, true);
        mSureDownLoadListener = listener;

        View view = getContentView();
        mGameIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "jyw_download_pop_icon"));
        mGameName = (TextView) view.findViewById(TwUtils.addRInfo("id", "jyw_download_pop_name"));
        mSure = (Button) view.findViewById(TwUtils.addRInfo("id", "jyw_download_pop_sure"));
        mCancel = (Button) view.findViewById(TwUtils.addRInfo("id", "jyw_download_pop_cancel"));
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // 图标还没下载到本地时 gameIcon 为 null，不显示图片
        mGameIcon.setImageBitmap(gameIcon);
        // The jyw_download_sure_tips string is used as a format pattern, with gameName as its only
        // argument.
        mGameName.setText(String.format(activity.getString(
                TwUtils.addRInfo("string", "jyw_download_sure_tips")), gameName));

        // A fully transparent ColorDrawable, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == mSure) {
            // The window is closed before the listener runs, so any download work starts with the
            // dialog gone. The listener must not be null.
            dismiss();
            mSureDownLoadListener.onSureDownLoadListener();
        } else if (v == mCancel) {
            dismiss();
        }
    }
}
