/*
 * The user centre's account page. The constructor takes a LogOutListern. initView fills the name,
 * uid and phone-binding status from TwBaseInfo.gSessionObj, and the logout button runs the SDK
 * logout, tells the listener and dismisses. gSessionObj must already be set when the dialog is
 * shown, because initView dereferences it directly.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.callback.LogOutListern;

/**
 * 用户中心的“账号”页：当前登录账号的信息（登录时服务器返回的），以及注销。
 * 注销走游戏的注销流程（TwConnectSDK.sdkLogout，成功后游戏收到 8），并关闭用户中心。
 */
public class TwAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private LogOutListern mLogOutListern;
    private TextView eltator_tv_account_name;
    private TextView eltator_tv_account_uid;
    private TextView eltator_tv_account_phone;
    private Button eltator_btn_logout;
    private ImageView eltator_iv_close_dia;

    /**
     * The listener is stored as given and is called on logout without a null check, so callers
     * must pass one.
     */
    public TwAccountDialog(LogOutListern logOutListern) {
        mLogOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account";
    }

    @Override
    public void initView(View view) {
        eltator_tv_account_name = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_name"));
        eltator_tv_account_uid = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_uid"));
        eltator_tv_account_phone = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_phone"));
        eltator_btn_logout = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_logout"));
        eltator_btn_logout.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);

        eltator_tv_account_name.setText(TwBaseInfo.gSessionObj.getUname());
        eltator_tv_account_uid.setText(TwBaseInfo.gSessionObj.getUid());
        // bindPhone 为 "1" 时已绑定手机
        eltator_tv_account_phone.setText("1".equals(TwBaseInfo.gSessionObj.getBindPhone()) ? "已绑定" : "未绑定");
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_logout) {
            // The SDK logout starts first, then the listener is told, then the dialog closes.
            // mContext is the host activity captured in onCreateView.
            TwConnectSDK.getInstance().sdkLogout(mContext);
            mLogOutListern.logOut();
            dismiss();
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }
}
