/*
 * Holds the login view and the quick-registration view in one dialog that cannot be cancelled.
 * showLoginView and showRegisterView each clear the FrameLayout, add a newly built view, set the
 * title and swap which of the two switch links is visible. Because a new view is built on every
 * switch, text typed into the other view is dropped. Nothing here dismisses the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.login.TwLoginByAccountView;
import com.eltator.gamesdk.login.TwRegisterQuickView;

/**
 * 官方登录框：先显示账号登录（TwLoginByAccountView）；“快速注册”换成快速注册（TwRegisterQuickView），
 * “已有账号”换回账号登录。登录或注册成功后由 TwLoginControl 关闭。
 */
public class TwLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView eltator_tv_login_title;
    private FrameLayout eltator_fl_login_child;
    private TextView eltator_tv_registeraccount;
    private TextView eltator_tv_alreadyaccount;

    @Override
    public String getLayoutId() {
        return "eltator_login";
    }

    @Override
    public void initView(View view) {
        // With setCancelable(false), the back key and outside touches do not close the dialog;
        // only an explicit dismiss does.
        setCancelable(false);
        eltator_tv_login_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_login_title"));
        eltator_fl_login_child = (FrameLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_fl_login_child"));
        eltator_tv_registeraccount = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registeraccount"));
        eltator_tv_alreadyaccount = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_alreadyaccount"));
        eltator_tv_registeraccount.setOnClickListener(this);
        eltator_tv_alreadyaccount.setOnClickListener(this);
        // Login is the starting view. It runs after the links are found because it sets their
        // visibility.
        showLoginView();
    }

    private void showLoginView() {
        eltator_fl_login_child.removeAllViews();
        eltator_fl_login_child.addView(new TwLoginByAccountView(mContext));
        // setText with an int treats it as a string resource id, which addRInfo looks up by name.
        eltator_tv_login_title.setText(TwUtils.addRInfo("string", "eltator_login_title"));
        eltator_tv_registeraccount.setVisibility(View.VISIBLE);
        eltator_tv_alreadyaccount.setVisibility(View.GONE);
    }

    private void showRegisterView() {
        eltator_fl_login_child.removeAllViews();
        eltator_fl_login_child.addView(new TwRegisterQuickView(mContext));
        eltator_tv_login_title.setText(TwUtils.addRInfo("string", "eltator_register_title"));
        eltator_tv_registeraccount.setVisibility(View.GONE);
        eltator_tv_alreadyaccount.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_tv_registeraccount) {
            showRegisterView();
        } else if (v == eltator_tv_alreadyaccount) {
            showLoginView();
        }
    }
}
