/*
 * Base for the pages stacked inside TwChangeCenterView. The constructor builds the whole page by
 * calling the subclass hooks initVariable, getBaseView and initChildView in that order, then wraps
 * the result. The two flags set in initVariable decide whether a shared title bar is added above
 * the content and whether the content goes into a ScrollView. After construction, the page's life
 * is driven from outside through resume and pause. The back button in either kind of title bar
 * calls TwChangeCenterView.back.
 */
package com.bridezo.gamesdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * TwChangeCenterView 里一个页面的基类（绑定手机、修改密码、手机注册、找回密码……）。
 * 构造时依次调用 initVariable、getBaseView、initChildView，页面的界面就建好了；
 * 页面显示到最上面时 TwChangeCenterView 调 resume，被盖住或关闭时调 pause。
 * isTitleVisible 为 true 时在页面上方加返回标题栏（jyw_title_bar），isScrollView 为 true 时页面放进 ScrollView；
 * 自带标题栏和滚动区（jyw_pay_frame）的页面在 initVariable 里把两者设为 false。
 */
public abstract class TwFrameInnerView extends LinearLayout {

	/**
	 * Both flags are read only in the constructor, right after initVariable, so changing them
	 * later has no effect.
	 */
	protected boolean isTitleVisible = true;
	protected boolean isScrollView = true;

	public TwFrameInnerView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// The hooks run inside this super constructor, before any subclass field initializer runs.
		// A subclass field that has an initializer would be reset after its hook assigned it, and
		// the hooks cannot use the subclass constructor's arguments.
		initVariable();
		LayoutInflater inflater = LayoutInflater.from(context);
		View baseView = getBaseView(inflater);
		initChildView(baseView);

		// The title bar is added before the content, so it sits on top in this vertical layout.
		if (isTitleVisible) {
			// The title bar is inflated against this view only to get layout params (attach is
			// false), then added explicitly below.
			View titleBar = inflater.inflate(TwUtils.addRInfo("layout", "jyw_title_bar"), this, false);
			setBackButton(titleBar);
			addView(titleBar);
		}
		// With the flag off, the base view is added unwrapped.
		if (isScrollView) {
			ScrollView scrollView = new ScrollView(context);
			// The ScrollView takes the base view as its only child and is sized to fill the page.
			scrollView.addView(baseView);
			addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			addView(baseView);
		}
	}

	/**
	 * 自带标题栏的页面（isTitleVisible 为 false）：界面铺满，标题栏的返回键回上一页，标题设为字符串 titleName
	 */
	protected void initOwnTitleBar(View paramView, String titleName) {
		// addView without params keeps the child's own params, so these match-parent params are
		// what make the layout fill this page.
		paramView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setBackButton(paramView);
		TextView title = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_title"));
		// titleName is a string resource name, resolved to an id through TwUtils.addRInfo.
		title.setText(TwUtils.addRInfo("string", titleName));
	}

	/**
	 * 标题栏的返回键（jyw_title_bar_button_left）回上一页
	 */
	private void setBackButton(View titleBar) {
		TextView backButton = (TextView) titleBar.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_button_left"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation is handed to TwChangeCenterView with this view's context.
				TwChangeCenterView.back(getContext());
			}
		});
	}

	/**
	 * 页面的界面
	 */
	protected abstract View getBaseView(LayoutInflater paramLayoutInflater);

	/**
	 * 在建界面之前设置 isTitleVisible、isScrollView
	 */
	protected abstract void initVariable();

	/**
	 * 找出 getBaseView 返回的界面里的控件，设置文字和点击
	 */
	protected abstract void initChildView(View paramView);

	/**
	 * 页面显示到最上面时调用
	 * @param paramBoolean 是否是从后面的页面返回来的（第一次显示为 false）
	 * @param paramInt 第一次显示时为打开它的页面号（没有时 -1），返回时为刚关闭的页面号
	 */
	protected abstract void resume(boolean paramBoolean, int paramInt);

	/**
	 * 页面被别的页面盖住或被关闭时调用
	 */
	protected void pause() {
	}
}
