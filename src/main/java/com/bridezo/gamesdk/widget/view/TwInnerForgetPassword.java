/*
 * Forgot-password page that works in two requests. The code button asks for an SMS code for an
 * account and its bound phone through startFindPasswordCode, and starts the button countdown on
 * success. The submit button then runs, in one background task, startPasswordCodeCheck, followed
 * by startFindPassword only if the check returned 1. isCodeWrong carries which step failed from
 * the background run to done, so the toast can tell a wrong code from a failed reset. On success
 * the page goes back one step.
 */
package com.bridezo.gamesdk.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwPayFrameInnerView;

/**
 * 找回密码页（604）：账号和它绑定的手机号取验证码，再填验证码和新密码；
 * 先校验验证码，通过后重置为新密码，成功后返回登录框。
 */
public class TwInnerForgetPassword extends TwPayFrameInnerView implements View.OnClickListener {

	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private EditText mNewPwdEdit;
	private CountDownTimerButton mCodeBtn;
	private Button mSureBtn;
	/**
	 * 重置失败时是否失败在验证码校验这一步
	 */
	private boolean isCodeWrong = false;

	public TwInnerForgetPassword(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected String getContentLayout() {
		return "jyw_forgetpwd_layout";
	}

	@Override
	protected String getTitleName() {
		return "jyw_forgetpwd_title";
	}

	@Override
	protected void initContentView(View paramView) {
		mAccountEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_forgetpwd_account_edit"));
		mPhoneEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_forgetpwd_phone_edit"));
		mCodeEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_forgetpwd_code_edit"));
		mNewPwdEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_forgetpwd_newpwd_edit"));
		mCodeBtn = (CountDownTimerButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_forgetpwd_code_btn"));
		mSureBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_forgetpwd_sure_btn"));
		mCodeBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account is read for both buttons, since both requests need it.
		String account = mAccountEdit.getText().toString().trim();
		if (v == mCodeBtn) {
			String phone = mPhoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "请输入账号和绑定的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				toGetCode(getContext(), account, phone);
			}
		} else if (v == mSureBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String newPwd = mNewPwdEdit.getText().toString().trim();
			// The phone field is not used for the reset; only the account, code and new password
			// are sent.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "请输入账号和验证码", Toast.LENGTH_SHORT).show();
			} else if (newPwd.length() < 6) {
				// Reached when the trimmed new password has fewer than 6 characters, including
				// when it is empty.
				Toast.makeText(getContext(), TwUtils.addRInfo("string", "jyw_password_null"), Toast.LENGTH_SHORT).show();
			} else {
				toResetPassword(getContext(), account, code, newPwd);
			}
		}
	}

	private void toGetCode(final Context context, final String account, final String phone) {
		request(context, "jyw_sendverificationcodeing", new PageRequest<Integer>() {

			@Override
			protected Integer run() {
				// 成功时服务器回的会话id已存进 TwBaseInfo.gSessionObj，校验和重置都带着它
				return TwLoginControl.getInstance().startFindPasswordCode(context, account, phone);
			}

			@Override
			protected void done(Integer result) {
				Log.i("nof", "找回密码验证码 result : " + result);
				// Known codes get their own message: 1 means sent, -10 a bad phone format, -13 a
				// failed SMS send. Any other value falls through to the generic message.
				switch (result) {
				case 1:
					Toast.makeText(context, TwUtils.addRInfo("string", "jyw_verificationcode_sendsuccess"), Toast.LENGTH_SHORT).show();
					// The countdown starts only on success, so a failed request leaves the button
					// usable.
					mCodeBtn.startTimer();
					break;
				case -10:
					Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					break;
				case -13:
					Toast.makeText(context, "发送手机验证码信息失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(context, "获取验证码失败，请确认账号和它绑定的手机号码", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	private void toResetPassword(final Context context, final String account, final String code, final String newPwd) {
		request(context, "jyw_forgetpwd_requesting", new PageRequest<Integer>() {

			@Override
			protected Integer run() {
				// Runs on the background thread; the reset is sent only after the code check
				// returns 1.
				int result = TwLoginControl.getInstance().startPasswordCodeCheck(context, account, code);
				// The flag is set before either return, so done sees the step of this run. For
				// example, a check result of 0 sets it true and returns 0, while a check of 1
				// followed by a reset of 0 leaves it false and returns 0.
				isCodeWrong = result != 1;
				if (isCodeWrong) {
					return result;
				}
				return TwLoginControl.getInstance().startFindPassword(context, account, newPwd);
			}

			@Override
			protected void done(Integer result) {
				Log.i("nof", "找回密码 result : " + result);
				// Success depends only on the returned value; isCodeWrong is consulted just to
				// choose the failure message.
				if (result == 1) {
					Toast.makeText(context, "密码已重置，请用新密码登录", Toast.LENGTH_SHORT).show();
					TwChangeCenterView.back(context);//返回登录框
				} else if (isCodeWrong) {
					Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
