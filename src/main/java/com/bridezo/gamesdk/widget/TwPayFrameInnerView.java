/*
 * Base for form pages that use the jyw_pay_frame layout, which has its own title bar and scroll
 * area, so both flags of the parent class are turned off. Subclasses supply a content layout name
 * and a title string name, and wire their widgets in initContentView; this class puts the content
 * into jyw_frame_scroll and sets up the title. Network work goes through request. It runs
 * PageRequest.run in a background AsyncTask and delivers done on the main thread, with a progress
 * dialog shown in between. Each page has at most one request in flight.
 */
package com.bridezo.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 放在 jyw_pay_frame 里、用它自带标题栏的表单页（修改密码、找回密码、手机注册、实名认证）：
 * getContentLayout 的布局放进 jyw_frame_scroll，标题为 getTitleName，返回键回上一页；
 * 页面的请求用 request 发：同一时间只发一个，请求时显示进度框。
 */
public abstract class TwPayFrameInnerView extends TwFrameInnerView {

	private Dialog mProgressdialog = null;
	/**
	 * The flag is true from the moment request accepts a call until onPostExecute. While it is
	 * true, further request calls are dropped with no start, no dialog and no callback.
	 */
	private boolean isRequesting = false;

	public TwPayFrameInnerView(Context context) {
		super(context);
	}

	/**
	 * 页面内容的布局名
	 */
	protected abstract String getContentLayout();

	/**
	 * 标题的字符串名
	 */
	protected abstract String getTitleName();

	/**
	 * 找出内容里的控件，设置点击
	 */
	protected abstract void initContentView(View paramView);

	@Override
	protected View getBaseView(LayoutInflater paramLayoutInflater) {
		View frameView = paramLayoutInflater.inflate(TwUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View contentView = paramLayoutInflater.inflate(TwUtils.addRInfo("layout", getContentLayout()), null);

		ScrollView scrollView = (ScrollView) frameView.findViewById(TwUtils.addRInfo("id", "jyw_frame_scroll"));
		// Clears whatever the frame layout already holds in the scroll area, because a ScrollView
		// accepts only one child.
		scrollView.removeAllViews();
		scrollView.addView(contentView);
		return frameView;
	}

	@Override
	protected void initVariable() {
		this.isTitleVisible = false;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View paramView) {
		// The title is set up first, then the subclass widgets; both search the frame view
		// returned by getBaseView.
		initOwnTitleBar(paramView, getTitleName());
		initContentView(paramView);
	}

	@Override
	protected void resume(boolean paramBoolean, int paramInt) {
	}

	/**
	 * 页面的一个请求：run 在后台发，done 在主线程收结果（进度框已关）
	 */
	protected static abstract class PageRequest<T> {
		/**
		 * 已确定要发、进度框弹出之前调用
		 */
		protected void start() {
		}

		protected abstract T run();

		protected abstract void done(T result);
	}

	/**
	 * 没有请求在进行时发出 request，进度框显示字符串 progressName
	 */
	protected <T> void request(Context context, String progressName, final PageRequest<T> request) {
		// A tap during a running request does nothing, so a double tap on a submit button sends
		// one request.
		if (!isRequesting) {
			isRequesting = true;
			// start runs on the calling thread, before the dialog appears and before run.
			request.start();
			mProgressdialog = new CustProgressDialog(context,
					TwUtils.addRInfo("style", "jyw_LoginDialog"), context.getString(TwUtils.addRInfo("string", progressName)));
			mProgressdialog.show();
			new AsyncTask<Void, Integer, T>() {

				@Override
				protected T doInBackground(Void... arg0) {
					return request.run();
				}

				@Override
				protected void onPostExecute(T result) {
					// The dialog is closed and the flag cleared before done, so done may call
					// request again straight away.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isRequesting = false;
					request.done(result);
				}
			}.execute();
		}
	}
}
