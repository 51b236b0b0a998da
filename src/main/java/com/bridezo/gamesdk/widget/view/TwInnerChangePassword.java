/*
 * Change-password page in the personal center. It shows the current account, checks both inputs
 * locally, then sends the change through TwLoginControl.startChangePassword in a background
 * request. A result of 1 stores the new password as the remembered credentials, clears the fields
 * and goes back one page. Any other result keeps the inputs and shows a failure toast.
 */
package com.bridezo.gamesdk.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwPayFrameInnerView;

/**
 * 个人中心“修改密码”页（602）：输入原密码和新密码，改成功后保存的账号密码换成新密码，返回个人中心。
 */
public class TwInnerChangePassword extends TwPayFrameInnerView implements View.OnClickListener {

	private TextView mAccountText;
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private Button mSureBtn;

	public TwInnerChangePassword(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected String getContentLayout() {
		return "jyw_changepwd_layout";
	}

	@Override
	protected String getTitleName() {
		return "jyw_changepwd_title";
	}

	@Override
	protected void initContentView(View paramView) {
		mAccountText = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_account"));
		// The account string resource is a format pattern, filled with the account from
		// TwControlCenter.
		mAccountText.setText(String.format(getResources().getString(TwUtils.addRInfo("string", "jyw_changepwd_account")),
				TwControlCenter.getInstance().getAccount(getContext())));
		mOldPwdEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_old_edit"));
		mNewPwdEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_new_edit"));
		mSureBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_sure_btn"));
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSureBtn) {
			String oldPwd = mOldPwdEdit.getText().toString().trim();
			String newPwd = mNewPwdEdit.getText().toString().trim();
			// Both values are trimmed first, so input of only spaces counts as empty, and a new
			// password such as "12345 " counts as 5 characters and is rejected.
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getContext(), "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
			} else if (newPwd.length() < 6) {
				// 登录框要求密码至少6位，新密码也一样
				Toast.makeText(getContext(), TwUtils.addRInfo("string", "jyw_password_null"), Toast.LENGTH_SHORT).show();
			} else {
				toChangePassword(getContext(), oldPwd, newPwd);
			}
		}
	}

	private void toChangePassword(final Context context, final String oldPwd, final String newPwd) {
		// The account is read on the main thread before the request, so run and done use the same
		// value.
		final String account = TwControlCenter.getInstance().getAccount(context);
		request(context, "jyw_changepwd_changing", new PageRequest<Integer>() {

			@Override
			protected Integer run() {
				// Runs on the background thread; done treats only the value 1 as success.
				return TwLoginControl.getInstance().startChangePassword(context, account, oldPwd, newPwd);
			}

			@Override
			protected void done(Integer result) {
				Log.i("nof", "修改密码 result : " + result);
				if (result == 1) {
					// 记住的账号密码换成新密码，下次登录框里带出的就是新密码
					TwLoginControl.addInfoToSharePreferences(context, account, newPwd);
					Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
					// The fields are emptied before leaving, so the passwords do not stay in the
					// widgets.
					mOldPwdEdit.setText("");
					mNewPwdEdit.setText("");
					TwChangeCenterView.back(context);//返回个人中心
				} else {
					Toast.makeText(context, "密码修改失败，请确认原密码是否正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
