/*
 * Shows the user's message list and keeps it in step after a message is read. addMSGData must be
 * called before the fragment is created, because onCreate reads the data list from the stored
 * bean. Tapping a row gives that message and msgHandler to the shared TwMsgFragmentDetail and
 * replaces the container with it. msgHandler then works in two steps: an acknowledgement with ret
 * 1 starts a refetch through SystemService, and the refetched bean refreshes the adapter and is
 * passed on to the parent handler.
 */
package com.bridezo.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridezo.gamesdk.adapter.TwMsgFragmentAdapter;
import com.bridezo.gamesdk.net.model.AlreadyReadJBean;
import com.bridezo.gamesdk.net.model.MsgFragmentJBean;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 消息列表fragment
 *
 */
public class TwPersonCenterFrgmentMSG extends Fragment implements AdapterView.OnItemClickListener{

    private static TwPersonCenterFrgmentMSG mInstance;
    /**
     * Static, so the bean stored by addMSGData is shared by every instance of this fragment.
     */
    private static MsgFragmentJBean mMsgBeen;
    private Handler mPersonHandler;//父handler对象

    private ListView mMsgList;
    private List<MsgFragmentJBean.Datas> mList;
    private TwMsgFragmentAdapter mMsgFragmentAdapter;

    /**
     * Returns one lazily created instance that all later calls reuse.
     */
    public static TwPersonCenterFrgmentMSG getInstance() {
        if (mInstance == null) {
            mInstance = new TwPersonCenterFrgmentMSG();
        }
        return mInstance;
    }

    /**
     * 传递数据方法
     *
     * @param msgBeen
     */
    public void addMSGData(MsgFragmentJBean msgBeen,Handler personHandler) {
        this.mMsgBeen = msgBeen;
        mPersonHandler = personHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMsgBeen must already be set by addMSGData, or this call throws.
        mList = mMsgBeen.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(TwUtils.addRInfo("layout", "jyw_personcenter_msg_fragment"), null);
        mMsgList = (ListView) view.findViewById(TwUtils.addRInfo("id", "jyw_listview_fragment_msg"));
        mMsgList.setOnItemClickListener(this);
        mMsgFragmentAdapter = new TwMsgFragmentAdapter();
        mMsgList.setAdapter(mMsgFragmentAdapter);
        // The adapter is given the same list reference that onItemClick reads by position.
        mMsgFragmentAdapter.addMsgData(mList);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        //取出FragmentManager管理器
        FragmentManager manager = getActivity().getFragmentManager();
        // 取出FragmentTransaction事务对象
        FragmentTransaction transaction = manager.beginTransaction();
        //传递整条数据
        TwMsgFragmentDetail.getInstance().addData(mList.get(position),msgHandler);
        // 通过事务开启替换替代方法
        transaction.replace(TwUtils.addRInfo("id","jyw_personcenter_fragment"),
                TwMsgFragmentDetail.getInstance());
        // 添加动画
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // With the back stack entry, going back returns to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case Constants.HANDLER_MSGUPDATA://消息已读后刷新消息列表
                    AlreadyReadJBean alreadjbean = (AlreadyReadJBean) msg.obj;
                    // The list is reloaded only when ret is 1; any other result leaves it as it
                    // is.
                    if(alreadjbean.getRet() == 1){
                        // The reply to this fetch comes back to this same handler as
                        // HANDLER_MSGUPDATAREFRESH.
                        SystemService.getInstance().getMsgData(Util.getDeviceParams(getActivity()), msgHandler, Constants.HANDLER_MSGUPDATAREFRESH,Constants.HANDLER_ERROR);
                    }
                    break;
                case Constants.HANDLER_MSGUPDATAREFRESH://将刷新后的消息列表传递给父handler
                    MsgFragmentJBean jbean = (MsgFragmentJBean)msg.obj;
                    // The new list replaces the old one, so a later onItemClick indexes the
                    // refreshed data.
                    mList = jbean.getData();
                    mMsgFragmentAdapter.addMsgData(mList);
                    // obtainMessage on mPersonHandler makes that handler the target.
                    // mPersonHandler must have been set by addMSGData.
                    Message message = mPersonHandler.obtainMessage();
                    message.what = msg.what;
                    message.obj = jbean;
                    mPersonHandler.sendMessage(message);
                    break;
                default:
                    break;
            }
        }
    };
}
