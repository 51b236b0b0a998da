/*
 * Each page is a View added full-screen to one FrameLayout. mViews and mViewIds are parallel
 * stacks that showView and backView keep in step, and only the top page is visible. Pages that
 * implement TwFrameInnerView get pause when they are covered or closed. They get resume with the
 * number of the page that opened them, or of the page just closed above them. The pay page is a
 * layout whose two containers get fragments once it is attached. mInstance routes the static entry
 * points to the live activity.
 */
package com.bridezo.gamesdk.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.view.TwInnerBindingPhone;
import com.bridezo.gamesdk.widget.view.TwInnerChangePassword;
import com.bridezo.gamesdk.widget.view.TwInnerChooseKindFragment;
import com.bridezo.gamesdk.widget.view.TwInnerChooseMoneyFragment;
import com.bridezo.gamesdk.widget.view.TwInnerFcm;
import com.bridezo.gamesdk.widget.view.TwInnerForgetPassword;
import com.bridezo.gamesdk.widget.view.TwInnerPersonCenter;
import com.bridezo.gamesdk.widget.view.TwInnerPhoneRegister;

import java.util.LinkedList;

/**
 * 渠道SDK的界面框架：一个 Activity，按页面号显示 SDK 的界面，并按打开的顺序记住它们，以便逐个返回。
 * <ul>
 * <li>9001 支付中心（支付方式 + 金额，TwControlCenter.pay 打开）</li>
 * <li>601 个人中心主页（悬浮球打开），602 修改密码、603 绑定手机、608 实名认证（个人中心主页打开）</li>
 * <li>102 手机注册、604 找回密码（登录框打开）</li>
 * </ul>
 * toShowView 打开一个新的框架并显示一个页面；toShowNextView 在当前框架里再叠一个页面；
 * back 关掉最上面的页面，只剩一个页面时关掉框架；exitPlatform 关掉框架并通知游戏离开了SDK界面。
 */
public class TwChangeCenterView extends Activity {
	private static final String TAG = "TwChangeCenterView";

	/**
	 * Page numbers travel through Intent extras and the id stack. createView maps each one to a
	 * view; any other number builds nothing.
	 */
	public static final int VIEW_PAY = 9001;
	public static final int VIEW_PERSON_CENTER = 601;
	public static final int VIEW_CHANGE_PASSWORD = 602;
	public static final int VIEW_BINDING_PHONE = 603;
	public static final int VIEW_FCM = 608;
	public static final int VIEW_REGISTER_BY_PHONE = 102;
	public static final int VIEW_FORGET_PASSWORD = 604;

	private static final String EXTRA_FROM = "from";
	private static final String EXTRA_ID = "id";

	/**
	 * 正在显示的框架；静态方法 back、exitPlatform、toShowNextView 都作用在它上面
	 */
	private static TwChangeCenterView mInstance;

	private FrameLayout mRootView;
	// 打开的页面和它们的页面号，最后一个在最上面
	private final LinkedList<View> mViews = new LinkedList<View>();
	/**
	 * Always the same length as mViews; index i holds the number of the page at index i.
	 */
	private final LinkedList<Integer> mViewIds = new LinkedList<Integer>();

	/**
	 * 打开SDK界面框架，显示页面 id
	 * @param ctx  当前界面（游戏的 Activity 或登录框的 Context）
	 * @param from 打开它的页面号，没有时 -1
	 * @param id   要显示的页面号
	 */
	public static void toShowView(Context ctx, int from, int id) {
		Log.i(TAG, "toShowView from " + from + " id " + id);
		Intent intent = new Intent(ctx, TwChangeCenterView.class);
		intent.putExtra(EXTRA_FROM, from);
		intent.putExtra(EXTRA_ID, id);
		ctx.startActivity(intent);
	}

	/**
	 * 在当前框架里显示下一个页面，返回时回到现在的页面
	 * @param bundle 给下一个页面的数据；现有的页面都不需要，传 null
	 */
	public static void toShowNextView(int id, Bundle bundle) {
		Log.i(TAG, "toShowNextView id " + id);
		// The current top page's number becomes from, so the new page's resume learns which page
		// opened it. A frame must be open, or mInstance is null.
		mInstance.showView(mInstance.mViewIds.getLast(), id);
	}

	/**
	 * 关掉最上面的页面，回到下面的页面；只剩一个页面时关掉框架。框架没有打开时不做事。
	 */
	public static void back(Context ctx) {
		if (mInstance != null) {
			mInstance.backView();
		}
	}

	/**
	 * 关掉整个框架，并告诉游戏（setOnExitPlatform 设置的监听）已离开SDK界面
	 */
	public static void exitPlatform() {
		if (mInstance != null) {
			// finish only requests closing, so the exit listener is called while the activity may
			// still exist.
			mInstance.finish();
		}
		if (EltaTorCallBackListener.mExitPlatformListener != null) {
			EltaTorCallBackListener.mExitPlatformListener.onExitPlatform();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so the static methods act on this frame from now on; a newer frame replaces
		// it.
		mInstance = this;
		// SDK 的界面跟随游戏设置的横竖屏（TwControlCenter.setScreenOrientation）
		setRequestedOrientation(TwBaseInfo.screenOrientation);
		mRootView = new FrameLayout(this);
		setContentView(mRootView);
		Intent intent = getIntent();
		// The -1 defaults send a missing id to createView's default case, and showView then
		// finishes the empty frame.
		showView(intent.getIntExtra(EXTRA_FROM, -1), intent.getIntExtra(EXTRA_ID, -1));
	}

	private View createView(int id) {
		switch (id) {
		case VIEW_PAY:
			return createPayView();
		case VIEW_PERSON_CENTER:
			return new TwInnerPersonCenter(this);
		case VIEW_CHANGE_PASSWORD:
			return new TwInnerChangePassword(this);
		case VIEW_BINDING_PHONE:
			return new TwInnerBindingPhone(this);
		case VIEW_FCM:
			return new TwInnerFcm(this);
		case VIEW_REGISTER_BY_PHONE:
			return new TwInnerPhoneRegister(this);
		case VIEW_FORGET_PASSWORD:
			return new TwInnerForgetPassword(this);
		default:
			return null;
		}
	}

	private void showView(int from, int id) {
		View view = createView(id);
		if (view == null) {
			Log.e(TAG, "no view for id " + id);
			// An unknown id on an empty stack closes the frame, since there would be nothing to
			// show. On top of other pages it is simply ignored.
			if (mViews.isEmpty()) {
				finish();
			}
			return;
		}
		if (!mViews.isEmpty()) {
			View covered = mViews.getLast();
			// The covered page is hidden, not removed, so it keeps its state for back.
			covered.setVisibility(View.GONE);
			if (covered instanceof TwFrameInnerView) {
				((TwFrameInnerView) covered).pause();
			}
		}
		mRootView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mViews.add(view);
		mViewIds.add(id);
		// Fragments are added after the pay layout joins the view tree, because the transaction
		// looks up jyw_pay_kinds and jyw_pay_money among the activity's views.
		if (id == VIEW_PAY) {
			addPayFragments();
		}
		if (view instanceof TwFrameInnerView) {
			((TwFrameInnerView) view).resume(false, from);
		}
	}

	private void backView() {
		// With one page left, back closes the whole frame instead of leaving it empty.
		if (mViews.size() > 1) {
			View closed = mViews.removeLast();
			int closedId = mViewIds.removeLast();
			// The closed page is paused before it leaves the view tree, and then the page below is
			// shown and resumed.
			if (closed instanceof TwFrameInnerView) {
				((TwFrameInnerView) closed).pause();
			}
			mRootView.removeView(closed);
			View top = mViews.getLast();
			top.setVisibility(View.VISIBLE);
			if (top instanceof TwFrameInnerView) {
				((TwFrameInnerView) top).resume(true, closedId);
			}
		} else {
			finish();
		}
	}

	/**
	 * 支付中心：jyw_pay_frame 显示它的标题栏，滚动区里上面选支付方式（jyw_pay_kinds），下面金额和确认（jyw_pay_money）
	 */
	private View createPayView() {
		View payFrame = LayoutInflater.from(this).inflate(TwUtils.addRInfo("layout", "jyw_pay_frame"), null);
		payFrame.findViewById(TwUtils.addRInfo("id", "jyw_pay_title_bar_layout")).setVisibility(View.VISIBLE);
		TextView backButton = (TextView) payFrame.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_button_left"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's back button takes the same path as the hardware back key.
				onBackKey();
			}
		});
		TextView title = (TextView) payFrame.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_title"));
		title.setText(TwUtils.addRInfo("string", "jyw_pay_title"));
		return payFrame;
	}

	private void addPayFragments() {
		TwInnerChooseMoneyFragment moneyFragment = new TwInnerChooseMoneyFragment();
		// The kind fragment is built with a reference to the same money fragment instance that is
		// added in this transaction.
		getFragmentManager().beginTransaction()
				.add(TwUtils.addRInfo("id", "jyw_pay_kinds"), TwInnerChooseKindFragment.getInstance(moneyFragment))
				.add(TwUtils.addRInfo("id", "jyw_pay_money"), moneyFragment)
				.commit();
	}

	/**
	 * 返回键和支付中心标题栏的返回：先退出个人中心里打开的详情（礼包、消息详情），
	 * 支付中心在最上面时告诉游戏支付没有完成（TwInnerChooseMoneyFragment.onKeyDown），再关掉最上面的页面。
	 */
	private void onBackKey() {
		FragmentManager manager = getFragmentManager();
		// Any fragment back-stack entries are popped one per press before any page closes.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
			return;
		}
		if (mViewIds.getLast() == VIEW_PAY) {
			TwInnerChooseMoneyFragment.onKeyDown();
		}
		backView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKey();
			// Returning true consumes the key, so the system doesn't also finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		onBackKey();
	}

	/**
	 * 支付中心调起的支付插件（银联、威富通）在这里返回结果：extra "resultCode"（没有时 "pay_result"）
	 * 为 "success" 成功(0)，"cancel" 取消(-151)，其他失败(-150)。结果交给游戏的支付监听后关掉框架。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a plugin returns no data, the frame stays open and nothing is reported.
		if (data == null) {
			return;
		}
		String payResult = data.getStringExtra("resultCode");
		// resultCode is read first; pay_result is used when resultCode is missing or empty.
		if (TextUtils.isEmpty(payResult)) {
			payResult = data.getStringExtra("pay_result");
		}
		Log.i(TAG, "onActivityResult requestCode " + requestCode + " pay result " + payResult);
		int result;
		if ("success".equalsIgnoreCase(payResult)) {
			result = 0;
			Toast.makeText(this, TwUtils.addRInfo("string", "jyw_pay_label_buy_ok"), Toast.LENGTH_SHORT).show();
		} else {
			// "CANCEL" gives -151 because case is ignored, while "fail" or a missing value gives
			// -150.
			result = "cancel".equalsIgnoreCase(payResult) ? -151 : -150;
			Toast.makeText(this, TwUtils.addRInfo("string", "jyw_pay_fail"), Toast.LENGTH_SHORT).show();
		}
		if (EltaTorCallBackListener.mOnPayProcessListener != null) {
			// The result code arrives as the what value of an empty message on the game's pay
			// handler.
			EltaTorCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
		}
		// This closes the whole frame, not just the pay page.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pointer is cleared only if no newer frame has replaced it, since a new frame's
		// onCreate can run before the old one's onDestroy.
		if (mInstance == this) {
			mInstance = null;
		}
	}
}
