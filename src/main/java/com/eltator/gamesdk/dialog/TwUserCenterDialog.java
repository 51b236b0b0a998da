/*
 * Shows the user-center dialog. It is a menu whose entries open the account, gift, payment-record
 * and notice dialogs, or launch TwCommonWebActivity on fixed web pages. Showing it hides the
 * floating view, and dismissing it brings the view back unless the account dialog reported a
 * logout through its callback. While its view exists it is registered on the EventBus default
 * instance, so a RedPointShowEvent whose read value is "0" starts a notice query that shows or
 * hides the red dot.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;

public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button eltator_btn_pay_record;
    private TextView eltator_tv_account;
    private TextView eltator_tv_user_account;
    private TextView eltator_tv_official_website;
    private TextView eltator_tv_gift_bag;
    private TextView eltator_tv_announcement;
    private TextView eltator_tv_forum;
    private TextView eltator_tv_customer_service;
    private ImageView eltator_iv_close_dia;
    private ImageView eltator_iv_red_dot;
    /**
     * Set only by the account dialog's logout callback and read in onDismiss. Once it is true, the
     * floating view is not resumed when this dialog closes.
     */
    private boolean isLogOut = false;
    private String time;
    private TwCommomDialog twCommomDialog;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_user_center";
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroyView, so onEvent only runs while the views it
        // updates exist.
        EventBus.getDefault().register(this);
        eltator_btn_pay_record = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_record"));
        eltator_btn_pay_record.setOnClickListener(this);
        eltator_tv_account = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"));
        eltator_tv_account.setOnClickListener(this);
        eltator_tv_official_website = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_official_website"));
        eltator_tv_official_website.setOnClickListener(this);
        eltator_tv_gift_bag = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_bag"));
        eltator_tv_gift_bag.setOnClickListener(this);
        eltator_tv_announcement = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_announcement"));
        eltator_tv_announcement.setOnClickListener(this);
        eltator_tv_forum = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_forum"));
        eltator_tv_forum.setOnClickListener(this);
        // The account name label gets no click listener. It only displays the account that is
        // filled in at the end of this method.
        eltator_tv_user_account = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_user_account"));
        eltator_tv_customer_service = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_customer_service"));
        eltator_tv_customer_service.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_iv_red_dot = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_red_dot"));
        eltator_tv_user_account.setText(TwControlCenter.getInstance().getAccount(getActivity()));
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_tv_account) {
            // The logout callback sets isLogOut before calling dismiss, because dismiss leads to
            // onDismiss, which reads the flag to decide whether to resume the floating view.
            TwAccountDialog twAccountDialog = new TwAccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    dismiss();
                }
            });
            twAccountDialog.show(getFragmentManager(), "twUserCenterDialog");
        } else if (eltator_tv_gift_bag == v) {
            TwGiftBagDialog twGiftBagDialog = new TwGiftBagDialog();
            twGiftBagDialog.show(getFragmentManager(), "twGiftBagDialog");
        } else if (eltator_btn_pay_record == v) {
            TwPayRecordFrgment twPayRecordFrgment = new TwPayRecordFrgment();
            twPayRecordFrgment.show(getFragmentManager(), "twNoticeDialog");
        }
        if (v == eltator_tv_announcement) {
            TwNoticeDialog twNoticeDialog = new TwNoticeDialog();
            twNoticeDialog.show(getFragmentManager(), "twNoticeDialog");
        }
        // The close icon only dismisses. isLogOut stays false, so onDismiss brings the floating
        // view back.
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
        if (v == eltator_tv_official_website) {
            startWeb("星河手游", "http://m.gamehub.example/wap/");
        }
        if(v == eltator_tv_customer_service){
            startWeb("客服", "http://m.gamehub.example/wap/index.php?m=wap&c=help&from=sdk");
        }

        if (v == eltator_tv_forum) {
            startWeb("星河论坛", "http://bbs.gamehub.example/");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isLogOut) {
            //注销使用隐藏和开启浮窗，但不能同时发生
            TwFloatView.getInstance().resumePop();
        }
    }

    /**
     * EventBus calls this for each posted RedPointShowEvent. Only a read value of "0" starts a
     * server query; any other value leaves the dot as it is.
     */
    public void onEvent(RedPointShowEvent redPointShowEvent) {
        if (redPointShowEvent.getRead().equals("0")) {
            initRedPoint();
        }
    }

    private void initRedPoint() {
        // Posts the get_gg action with type 1 and the user name of the global session, so
        // TwBaseInfo.gSessionObj must already be set by a login.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    // On error the red dot keeps its current visibility.
                    @Override
                    protected void onError(int code, String message) {

                    }

                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        // Shows the dot as soon as any notice has read equal to 0, and hides it
                        // only when none does. For read values 1, 0, 1 the loop stops at index 1
                        // with the dot visible. An empty list hides the dot.
                        for (int i = 0; i < noticeBean.getData()
                                .size(); i++) {
                            if (noticeBean.getData()
                                    .get(i)
                                    .getRead() == 0) {
                                eltator_iv_red_dot.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        eltator_iv_red_dot.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Opens the shared web activity with the page address and title in the url and title extras.
     * It is started from the inherited mContext.
     */
    private void startWeb(String title,String url) {
        Intent intent = new Intent(mContext, TwCommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * 关闭浮窗
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Hides the floating view once the dialog is shown. onDismiss resumes it, so the two calls
        // bracket the dialog's time on screen.
        TwFloatView.getInstance().ondismiss();
    }
}
