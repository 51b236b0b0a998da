/*
 * Builds the personal-center home page and routes its taps to other center views. onCreateView
 * inflates a layout found by name through TwUtils.addRInfo, and onActivityCreated then wires a
 * logout button and three rows for password change, phone binding and real-name status. Row taps
 * go to TwChangeCenterView.toShowNextView with a view constant. The bind and verification labels
 * come from TwBaseInfo.gSessionObj when the views are set up. Later, onBindPhoneSucListener and
 * setFcmStuta can switch them to bound or verified and make the matching row unclickable.
 */
package com.bridezo.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwAPI;
import com.bridezo.gamesdk.TwListeners;
import com.bridezo.gamesdk.floatView.TwFloatView;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;

/**
 * 个人中心主页
 *
 */
public class TwPersonCenterFrgmentHomePage extends Fragment implements View.OnClickListener,TwListeners.OnBindPhoneSucListener{
    /**
     * Lazily created shared instance, so callers such as setFcmStuta reach the same fragment whose
     * view fields initView filled in.
     */
    private static TwPersonCenterFrgmentHomePage mPersonCenterFrgmentHomePage;
    private final String TAG = "TwPersonCenterFrgmentHomePage";
    private LinearLayout mChangePwdLayout,mBindPhoneLayout,mFcmLayout;//修改密码layout、绑定手机layout、防沉迷layout
    private TextView mBindPhoneStatus,mFcmStatus;//已绑定未绑定、是否防沉迷

    /**
     * Synchronized so that two threads making the first call at once still create one instance;
     * every later call returns that object.
     */
    public static synchronized TwPersonCenterFrgmentHomePage getInstance() {
        if (mPersonCenterFrgmentHomePage == null) {
            mPersonCenterFrgmentHomePage = new TwPersonCenterFrgmentHomePage();
        }
        return mPersonCenterFrgmentHomePage;
    }

    /**
     * 设置绑定防沉迷状态
     */
    public void setFcmStuta(){
        // Both fields stay null until initView runs, so a call made earlier does nothing and the
        // label then comes from session data instead.
        if(mFcmLayout != null && mFcmStatus != null){
            mFcmStatus.setText("已认证");
            // Once verified, the row no longer opens the real-name view.
            mFcmLayout.setClickable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not resolved against the
        // container.
        return inflater.inflate(TwUtils.addRInfo("layout","jyw_personcenter_homepage_fragment"), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() only returns the view that onCreateView has
        // already created.
        initView(getView());
    }

    private void initView(View paramView) {
        Button logoutButton = (Button)paramView.findViewById(TwUtils.addRInfo("id","jyw_logout_account"));
        logoutButton.setText("注销账号");
        logoutButton.setTextSize(20.0f);
        logoutButton.setTextColor(0xffffffff);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isdoubleclick(5) reports true, the tap is only logged and no logout
                // request is made.
                if (Util.isdoubleclick(5)) {
                    Log.i("nof", "点击时间少于7秒不能执行注销");
                } else {
                    TwAPI.getInstance().twLogout(getActivity(), new EltaTorCallBackListener.OnCallbackListener() {
                        @Override
                        public void callback(final int code) {
                            // The callback leaves the center view first, then uses runOnUiThread
                            // so the UI work runs on the main thread whatever thread calls back.
                            TwChangeCenterView.back(getActivity());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The float view is destroyed and twSetlogout is called only
                                    // when the code is 3; every code, 3 included, is still
                                    // forwarded below.
                                    if (code == 3) {
                                        TwFloatView.getInstance().onDestroyFloatView();
                                        TwAPI.getInstance().twSetlogout();
                                    }
                                    // The result code is sent as the what of an empty message, but
                                    // only when a login-process handler is registered.
                                    if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
                                        EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        mChangePwdLayout = (LinearLayout) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personal_center_changepwd_layout"));//修改密码
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout = (LinearLayout) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personal_center_changebindphone_layout"));
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout = (LinearLayout)paramView.findViewById(TwUtils.addRInfo("id","jyw_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);
        mBindPhoneStatus = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personal_center_changebindphone_status"));
        mFcmStatus = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personal_center_fcm_status"));

        // A value of "1" shows the phone as bound and disables the row; any other value leaves the
        // row clickable. getBindPhone() must not return null, because equals is called on its
        // result.
        if(TwBaseInfo.gSessionObj.getBindPhone().equals("1")){
            mBindPhoneStatus.setText("已绑定");//手机是否绑定
            mBindPhoneLayout.setClickable(false);
        }else {
            mBindPhoneStatus.setText("未绑定");//手机是否绑定
        }

        // Same rule for real-name status: "1" locks the row as verified, and anything else keeps
        // it open.
        if(TwBaseInfo.gSessionObj.getFcm().equals("1")){
            mFcmStatus.setText("已认证");
            mFcmLayout.setClickable(false);
        }else {
            mFcmStatus.setText("未认证");
        }

    }

    @Override
    public void onClick(View v) {
        // Taps are routed by comparing identity with the stored layouts. A view that is none of
        // the three is ignored, and each target view is opened with a null argument.
        if(v == mChangePwdLayout){
            TwChangeCenterView.toShowNextView(TwChangeCenterView.VIEW_CHANGE_PASSWORD,null);
        }else if(v == mBindPhoneLayout){//绑定手机/解绑
            TwChangeCenterView.toShowNextView(TwChangeCenterView.VIEW_BINDING_PHONE,null);
        }else if(v == mFcmLayout){//防沉迷绑定
            TwChangeCenterView.toShowNextView(TwChangeCenterView.VIEW_FCM,null);
        }
    }

    @Override
    public void onBindPhoneSucListener() {
        // Same result as the bound branch in initView. The fields are used without null checks, so
        // initView must already have run.
        mBindPhoneStatus.setText("已绑定");
        mBindPhoneLayout.setClickable(false);
    }

}
