/*
 * Holds a password-free login for a short grace period so the player can switch accounts. initView
 * shows the account and posts a delayed runnable on a main-thread handler. If the runnable fires,
 * the dialog closes and timeOutLogin runs. Pressing the switch button cancels the runnable first
 * and calls swiAccount instead, so the two paths exclude each other.
 */
package com.eltator.gamesdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;

/**
 * 免密登录提示：显示“某某账号正在登录”和“切换账号”按钮。提示一段时间后用户没有切换，就关闭并用保存的账号登录
 * （timeOutLogin）；用户点了切换账号，就不再登录，关闭并打开登录框（swiAccount）。
 */
public class TwSwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener {

    /* 自动登录前给用户切换账号的时间 */
    private static final int AUTO_LOGIN_DELAY = 3000;

    private TwSwiAccountCallBack mCallBack;
    private String mAccount;
    private TextView eltator_tv_loading_text;
    private Button eltator_btn_swi_account;
    /**
     * Bound to the main looper, so the runnable runs on the UI thread, where the dialog may be
     * dismissed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("eltator", "auto login : " + mAccount);
            dismissAllowingStateLoss();
            mCallBack.timeOutLogin();
        }
    };

    public TwSwiAccountLoadingDialog(TwSwiAccountCallBack callBack, String account) {
        mCallBack = callBack;
        mAccount = account;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches cannot close it, leaving the timer or the switch button
        // as the only ways out.
        setCancelable(false);
        eltator_tv_loading_text = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
        eltator_btn_swi_account = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_swi_account"));
        eltator_tv_loading_text.setText(mAccount + " 正在登录...");
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);
        // Dropping any pending runnable first stops a repeated initView from scheduling a second
        // login.
        mHandler.removeCallbacks(mLoginRunnable);
        mHandler.postDelayed(mLoginRunnable, AUTO_LOGIN_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_swi_account) {
            mHandler.removeCallbacks(mLoginRunnable);
            dismissAllowingStateLoss();
            mCallBack.swiAccount();
        }
    }
}
