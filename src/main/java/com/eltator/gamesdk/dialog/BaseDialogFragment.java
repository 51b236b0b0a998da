/*
 * Base for dialog fragments whose layout is looked up by name. onCreate removes the dialog title.
 * onCreateView stores the host activity in mContext, inflates getLayoutId() and passes the root to
 * initView before returning it. Subclasses can therefore use mContext inside initView, but not in
 * their constructors.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 官方SDK弹窗的基类：子类给出布局名（按名字查找）并在 initView 里取控件、绑定点击。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    /**
     * 布局文件名，如 "eltator_dialog_user_center"
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
