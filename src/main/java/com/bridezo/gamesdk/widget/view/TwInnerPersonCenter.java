/*
 * Personal center page with five tabs inside its own title-bar layout. The home tab swaps in the
 * home fragment directly. The gift, message, download and service tabs show a loading dialog and
 * ask SystemService for data, which comes back to mPersonHandler under a message code. The handler
 * closes the dialog, gives the data to the singleton fragment for that tab and shows it; downloads
 * instead fill a ListView. The message list is also fetched once at construction, and a message
 * reply only updates the red dot unless the message tab is waiting for it.
 */
package com.bridezo.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.model.CustomService;
import com.bridezo.gamesdk.net.model.DownLoadFragmentJBean;
import com.bridezo.gamesdk.net.model.GiftFragmentJBean;
import com.bridezo.gamesdk.net.model.MsgFragmentJBean;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFragmentCustomservice;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentGift;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentMSG;
import com.bridezo.gamesdk.personcenter.fragment.adapter.DownLoadFragmentAdapter;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwFrameInnerView;
import com.eltator.mobile.eventbus.RedPointShowEvent;

import de.greenrobot.event.EventBus;

/**
 * 个人中心（601，悬浮球打开）：标题栏显示当前账号，下面一排标签——主页、礼包、消息、游戏下载、客服，
 * 选中的标签的内容显示在 jyw_personcenter_fragment 里（下载是一个列表）。
 * 礼包、消息、下载、客服的数据在点标签时向服务端取，取到后交给对应的页面；
 * 消息页和礼包页刷新后也把新数据发回这里（10015、10016）。有未读消息时消息标签上显示红点。
 */
public class TwInnerPersonCenter extends TwFrameInnerView implements View.OnClickListener {
	private static final String TAG = "TwInnerPersonCenter";

	/**
	 * These are the reply codes passed to SystemService and matched in mPersonHandler; every
	 * request shares MSG_FAIL.
	 */
	private static final int MSG_GIFT_DATA = 10007;
	private static final int MSG_MSG_DATA = 10015;
	/**
	 * This class never requests this code; it only handles it in mPersonHandler, which is also
	 * handed to the gift and message fragments.
	 */
	private static final int MSG_GIFT_REFRESH = 10016;
	private static final int MSG_DOWNLOAD_DATA = 10017;
	private static final int MSG_CUSTOM_DATA = 10018;
	private static final int MSG_FAIL = -10000;

	private Activity mActivity;
	private View mFrameView;
	private RadioButton mHomepageTab, mGiftTab, mMsgTab, mDownloadTab, mServiceTab;
	private ImageView mMsgRedDot;
	private FrameLayout mFragmentLayout;
	private ListView mDownloadList;
	private Dialog mProgressdialog;
	// 消息标签被点了、正在等消息列表（等到后显示消息页；否则消息列表只用来更新红点）
	private boolean isWaitingMsg = false;

	public TwInnerPersonCenter(Context context) {
		super(context);
		// The context must be an Activity, because its fragment manager hosts the tab fragments.
		mActivity = (Activity) context;
		// 一打开就显示主页，并取一次消息列表来决定红点
		showFragment(TwPersonCenterFrgmentHomePage.getInstance());
		// mPersonHandler is ready here because field initializers run after super returns and
		// before this line. isWaitingMsg is false, so this reply only sets the red dot.
		SystemService.getInstance().getMsgData(Util.getDeviceParams(mActivity), mPersonHandler, MSG_MSG_DATA, MSG_FAIL);
	}

	@Override
	protected View getBaseView(LayoutInflater paramLayoutInflater) {
		mFrameView = paramLayoutInflater.inflate(TwUtils.addRInfo("layout", "jyw_personal_center"), null);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		this.isTitleVisible = false;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View paramView) {
		// The title-bar helper is used here because the shared title bar is turned off in
		// initVariable.
		initOwnTitleBar(paramView, "jyw_frame_personcenter_title");
		TextView account = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_account"));
		account.setText(TwControlCenter.getInstance().getAccount(getContext()));

		mHomepageTab = (RadioButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_homepage"));
		mGiftTab = (RadioButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_gift"));
		mMsgTab = (RadioButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_msg"));
		mDownloadTab = (RadioButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_download"));
		mServiceTab = (RadioButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_service"));
		mHomepageTab.setOnClickListener(this);
		mGiftTab.setOnClickListener(this);
		mMsgTab.setOnClickListener(this);
		mDownloadTab.setOnClickListener(this);
		mServiceTab.setOnClickListener(this);
		// Checking the tab in code is not a click, so no data is requested; the constructor shows
		// the home fragment itself.
		mHomepageTab.setChecked(true);

		mMsgRedDot = (ImageView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_msg_red"));
		mFragmentLayout = (FrameLayout) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_fragment"));
		mDownloadList = (ListView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_personcenter_download_list"));

		// One dialog is reused for every tab request. Its isShowing state is how MSG_FAIL tells a
		// tab request from the opening fetch.
		mProgressdialog = new CustProgressDialog(getContext(), TwUtils.addRInfo("style", "jyw_LoginDialog"),
				getContext().getString(TwUtils.addRInfo("string", "jyw_loadingdata")));
	}

	@Override
	protected void resume(boolean paramBoolean, int paramInt) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The page is registered only while attached, paired with unregister on detach, so events
		// reach it only while it is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 消息列表更新后（TwMsgFragmentAdapter）发来：read 为 "0" 还有未读消息
	 */
	public void onEvent(RedPointShowEvent redPointShowEvent) {
		// Any value other than "0", including null, hides the dot.
		mMsgRedDot.setVisibility("0".equals(redPointShowEvent.getRead()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Device params are computed on every click, even for the home and service tabs, which do
		// not use them.
		String deviceId = Util.getDeviceParams(mActivity);
		if (v == mHomepageTab) {
			showFragment(TwPersonCenterFrgmentHomePage.getInstance());
		} else if (v == mGiftTab) {
			// Each data tab shows the dialog before its request; the handler branch for that reply
			// or for MSG_FAIL closes it.
			mProgressdialog.show();
			SystemService.getInstance().getGiftData(deviceId, mPersonHandler, MSG_GIFT_DATA, MSG_FAIL);
		} else if (v == mMsgTab) {
			mProgressdialog.show();
			// Marks that the next MSG_MSG_DATA should open the message page as well as update the
			// dot.
			isWaitingMsg = true;
			SystemService.getInstance().getMsgData(deviceId, mPersonHandler, MSG_MSG_DATA, MSG_FAIL);
		} else if (v == mDownloadTab) {
			mProgressdialog.show();
			SystemService.getInstance().getDownLoadData(deviceId, mPersonHandler, MSG_DOWNLOAD_DATA, MSG_FAIL);
		} else if (v == mServiceTab) {
			mProgressdialog.show();
			SystemService.getInstance().getCustom(mPersonHandler, MSG_CUSTOM_DATA, MSG_FAIL);
		}
	}

	/**
	 * 把标签的内容换成 fragment；先退掉在这个标签里打开的详情页（礼包、消息详情）
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager manager = mActivity.getFragmentManager();
		// Pops the whole back stack, so any detail pages opened inside a tab are dropped before
		// the switch.
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		mDownloadList.setVisibility(View.GONE);
		mFragmentLayout.setVisibility(View.VISIBLE);
		// commit schedules the replace; it is not applied immediately.
		manager.beginTransaction().replace(TwUtils.addRInfo("id", "jyw_personcenter_fragment"), fragment).commit();
	}

	private void showDownloadList(DownLoadFragmentJBean bean) {
		FragmentManager manager = mActivity.getFragmentManager();
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		mFragmentLayout.setVisibility(View.GONE);
		mDownloadList.setVisibility(View.VISIBLE);
		// 适配器的 addData 是追加，每次打开用一个新的
		DownLoadFragmentAdapter adapter = new DownLoadFragmentAdapter();
		mDownloadList.setAdapter(adapter);
		adapter.addData(bean.getData(), mActivity);
	}

	/**
	 * The dot shows when any message has a read value of 0; the loop stops at the first one, and
	 * an empty list hides the dot.
	 */
	private void setMsgRedDot(MsgFragmentJBean bean) {
		boolean unread = false;
		for (int i = 0; i < bean.getData().size(); i++) {
			if (bean.getData().get(i).getRead() == 0) {
				unread = true;
				break;
			}
		}
		mMsgRedDot.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/**
	 * Created in a field initializer after the super constructor, so the hooks run from
	 * TwFrameInnerView must not use it. It handles messages on the thread that built the view.
	 */
	private Handler mPersonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "person center handler what " + msg.what);
			switch (msg.what) {
			case MSG_GIFT_DATA:
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				// The data goes to the singleton fragment before that fragment is shown.
				TwPersonCenterFrgmentGift.getInstance().addDataToFragment((GiftFragmentJBean) msg.obj, mPersonHandler);
				showFragment(TwPersonCenterFrgmentGift.getInstance());
				break;
			case MSG_GIFT_REFRESH:
				// 礼包页刷新后的全部礼包，下次打开礼包页从它开始
				TwPersonCenterFrgmentGift.getInstance().addDataToFragment((GiftFragmentJBean) msg.obj, mPersonHandler);
				break;
			case MSG_MSG_DATA:
				MsgFragmentJBean msgBean = (MsgFragmentJBean) msg.obj;
				// The dot is updated for every message reply, whether it comes from the opening
				// fetch or from a tab click.
				setMsgRedDot(msgBean);
				// The flag is cleared before showing, so a later reply with no click only updates
				// the dot. At open, the reply arrives with the flag false and the page stays on
				// the home tab.
				if (isWaitingMsg) {
					isWaitingMsg = false;
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					TwPersonCenterFrgmentMSG.getInstance().addMSGData(msgBean, mPersonHandler);
					showFragment(TwPersonCenterFrgmentMSG.getInstance());
				}
				break;
			case MSG_DOWNLOAD_DATA:
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				// Downloads use the ListView, not a fragment.
				showDownloadList((DownLoadFragmentJBean) msg.obj);
				break;
			case MSG_CUSTOM_DATA:
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				TwPersonCenterFragmentCustomservice.getInstance().addData((CustomService) msg.obj);
				showFragment(TwPersonCenterFragmentCustomservice.getInstance());
				break;
			case MSG_FAIL:
				// 只有点了标签在等数据时才提示；打开时取红点失败不提示
				if (mProgressdialog.isShowing()) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isWaitingMsg = false;
					ToastUtils.toastShow(mActivity, mActivity.getString(TwUtils.addRInfo("string", "jyw_loaddata_fail")));
				}
				break;
			default:
				break;
			}
		}
	};
}
