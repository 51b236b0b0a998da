/*
 * A Dialog whose text is fixed at construction and bound in onCreate, after the layout is inflated
 * by resource name through TwUtils.addRInfo.
 */
package com.bridezo.gamesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 渠道SDK的进度框：转圈和一行提示文字（正在登录、正在注册、正在加载……）。
 * 可以按返回键关闭，点外面不关闭；TwControlCenter.autoLogin 靠它被关闭来取消登录。
 */
public class CustProgressDialog extends Dialog {

	private String mMessage;

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TwUtils.addRInfo("layout", "jyw_progress_dialog"));
		TextView msgView = (TextView) findViewById(TwUtils.addRInfo("id", "jyw_progress_dialog_msg"));
		// The message is read only here and has no setter, so it cannot change once the dialog is
		// created.
		msgView.setText(mMessage);
		// Only outside touches are blocked; the dialog stays cancelable, so the back key still
		// closes it.
		setCanceledOnTouchOutside(false);
	}
}
