/*
 * Keeps one floating ball per process as a lazily created singleton, drawn as a PopupWindow over
 * the game activity's decor view. startFloatView must run first: it stores the activity and builds
 * the popup that the other methods check. showPop places the ball and refreshes the red dot from
 * the notice list each time it shows. Hiding keeps the popup for resumePop. onDestroyFloatView
 * clears the popup, layout and activity, so later resumePop calls do nothing until startFloatView
 * runs again.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.dialog.TwNoticeDialog;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.mobile.eventbus.RedPointShowEvent;

import de.greenrobot.event.EventBus;

/**
 * 官方登录后的悬浮球：挂在游戏界面上的一个小窗口，点击打开用户中心。
 * 有未读公告时球上显示红点。
 * ondismiss 暂时收起（用户中心打开时、游戏 onPause），resumePop 再显示，onDestroyFloatView 注销/切换账号时移除。
 */
public class TwFloatView implements View.OnClickListener {

    private static TwFloatView mInstance;

    private Activity mActivity;
    private PopupWindow mFloatPop;
    private View mFloatLayout;
    private ImageView mFloatBall;
    private ImageView mRedDot;

    private TwFloatView() {
    }

    public static TwFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    /**
     * 登录成功后创建悬浮球
     */
    public void startFloatView(Activity activity) {
        mActivity = activity;
        mFloatLayout = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", "eltator_float_view"), null, false);
        mFloatBall = (ImageView) mFloatLayout.findViewById(TwUtils.addRInfo("id", "eltator_iv_float_ball"));
        mRedDot = (ImageView) mFloatLayout.findViewById(TwUtils.addRInfo("id", "eltator_iv_float_red_dot"));
        mFloatBall.setOnClickListener(this);
        mFloatPop = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showPop();
    }

    /**
     * 收起悬浮球（不销毁）
     */
    public void ondismiss() {
        if (mFloatPop != null && mFloatPop.isShowing()) {
            mFloatPop.dismiss();
        }
    }

    /**
     * 重新显示收起的悬浮球；没有创建或已销毁、或它所在的游戏界面已销毁（游戏重新打开）时不做事
     */
    public void resumePop() {
        // mFloatPop is checked before mActivity is touched. Both are cleared together in
        // onDestroyFloatView, so the short-circuit keeps a destroyed ball from dereferencing a
        // null activity.
        if (mFloatPop != null && !mFloatPop.isShowing() && !mActivity.isDestroyed()) {
            showPop();
        }
    }

    /**
     * 移除悬浮球（注销、切换账号）
     */
    public void onDestroyFloatView() {
        if (mFloatPop != null && mFloatPop.isShowing()) {
            mFloatPop.dismiss();
        }
        mFloatPop = null;
        mFloatLayout = null;
        mActivity = null;
    }

    private void showPop() {
        // Anchored to the top-left corner of the game window, offset 200 pixels down.
        mFloatPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 200);
        initRedDot();
    }

    /**
     * 有未读公告（read 为 0）时显示红点
     */
    private void initRedDot() {
        TwNoticeDialog.getNotices(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int code, String message) {
                Log.i("nof", "悬浮球红点获取失败 : " + code + " " + message);
            }

            @Override
            protected void onNext(NoticeBean noticeBean) {
                // The first notice with read 0 shows the dot and stops the scan; for reads of 1,
                // 0, 1 it stops at the second. An empty list, or one where every notice is read,
                // hides the dot.
                for (int i = 0; i < noticeBean.getData().size(); i++) {
                    if (noticeBean.getData().get(i).getRead() == 0) {
                        mRedDot.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mRedDot.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 打开用户中心，用户中心 show 时会收起悬浮球，关闭时再恢复
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        new TwUserCenterDialog().show(fragmentManager, "twUserCenterDialog");
        // Runs the show transaction at once, so the user center is already attached when the event
        // below is posted.
        fragmentManager.executePendingTransactions();
        // 球上有红点（有未读公告）时，让用户中心也取一次红点
        if (mRedDot.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new RedPointShowEvent("0"));
        }
    }
}
