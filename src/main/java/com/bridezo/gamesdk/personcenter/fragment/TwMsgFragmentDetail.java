/*
 * Shows one message and, if it is unread, reports it as read. addData must be called before the
 * view is created, because setDataToView reads the message and handler it stores. The read report
 * goes through SystemService, and its reply is delivered to the caller's handler with
 * HANDLER_MSGUPDATA on success or HANDLER_ERROR on failure. One shared instance is reused for
 * every message.
 */
package com.bridezo.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridezo.gamesdk.TwAPI;
import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.net.model.MsgFragmentJBean;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;

public class TwMsgFragmentDetail extends Fragment {

    private TextView mMsgPlayerName, mMsgContent, mMsgFrom, mMsgDate;
    private FragmentManager mManager;
    private Button mMsgBack;
    /**
     * Owned by the caller; it receives the read-status reply, so the list can refresh.
     */
    private Handler mMsgHandler;
    private static TwMsgFragmentDetail mTwMsgFragmentDetail;
    private Activity mActivity;
    /**
     * The message to show; null until addData is called.
     */
    private MsgFragmentJBean.Datas mData;

    public static TwMsgFragmentDetail getInstance() {
        if (mTwMsgFragmentDetail == null) {
            mTwMsgFragmentDetail = new TwMsgFragmentDetail();
        }
        return mTwMsgFragmentDetail;
    }

    /**
     * Only stores references, so it must be called before onCreateView for each message to be
     * displayed.
     */
    public void addData(MsgFragmentJBean.Datas data, Handler msgHandler) {
        mMsgHandler = msgHandler;
        mData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(
                TwUtils.addRInfo("layout", "jyw_msg_fragment_detail"), null);
        // Kept so the back button can pop the back stack later.
        mManager = getFragmentManager();
        mActivity = getActivity();
        findId(view);
        setDataToView();
        return view;
    }

    private void setDataToView() {
        // The greeting shows the account name from TwControlCenter for the current activity.
        mMsgPlayerName.setText("亲爱的Gamebox用户"
                + TwControlCenter.getInstance().getAccount(getActivity()) + ":");

        mMsgContent.setText("\t\t\t" + mData.getContent());
        mMsgFrom.setText(mData.getAuthor());
        mMsgDate.setText(mData.getCreate_time());

        mMsgBack.setText("返回上一页");
        mMsgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });

        // A read flag of 0 means the message is unread. Only in that case is the server told, so
        // messages already read cause no request.
        if (mData.getRead() == 0) {
            // The call uses the app id, device parameters, session id, message id, account and
            // uid, and sends its reply to mMsgHandler under the two given codes.
            SystemService.getInstance().getMsgIsAlreadyRead(
                    TwBaseInfo.gAppId,
                    Util.getDeviceParams(getActivity()),
                    mMsgHandler,
                    Constants.HANDLER_MSGUPDATA,
                    Constants.HANDLER_ERROR,
                    TwBaseInfo.gSessionObj.getSessionid(),
                    mData.getId(),
                    TwAPI.getInstance().twGetAccount(mActivity),
                    TwAPI.getInstance().twGetUid());
        }
    }

    /**
     * 进行控件查找；
     *
     * @param view
     */
    private void findId(View view) {
        mMsgPlayerName = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_msg_account_detail"));
        mMsgContent = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_msg_content_detail"));
        mMsgFrom = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_msg_from_detail"));
        mMsgDate = (TextView) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_msg_date_detail"));
        mMsgBack = (Button) view.findViewById(TwUtils.addRInfo("id",
                "jyw_tv_msg_back_detail"));

    }

}
