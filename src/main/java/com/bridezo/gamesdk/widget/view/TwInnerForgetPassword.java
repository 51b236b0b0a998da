package com.bridezo.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwFrameInnerView;

/**
 * 找回密码页（604）：账号和它绑定的手机号取验证码，再填验证码和新密码；
 * 先校验验证码，通过后重置为新密码，成功后返回登录框。
 */
public class TwInnerForgetPassword extends TwFrameInnerView implements View.OnClickListener {

	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private EditText mNewPwdEdit;
	private CountDownTimerButton mCodeBtn;
	private Button mSureBtn;
	private Dialog mProgressdialog = null;
	private boolean isRequesting = false;
	/**
	 * 重置失败时是否失败在验证码校验这一步
	 */
	private boolean isCodeWrong = false;

	public TwInnerForgetPassword(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected View getBaseView(LayoutInflater paramLayoutInflater) {
		this.mFrameView = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View a_view = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_forgetpwd_layout"), null);

		this.mScrollView = ((ScrollView) this.mFrameView
				.findViewById(TwUtils.addRInfo("id", "jyw_frame_scroll")));
		this.mScrollView.removeAllViews();
		this.mScrollView.addView(a_view);
		return this.mFrameView;
	}

	@Override
	protected void initVariable() {
		this.isTitleVisible = false;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View paramView) {
		LinearLayout.LayoutParams a_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramView.setLayoutParams(a_params);

		mTitleLeftButton = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_title"));
		mTitleTextView.setText(TwUtils.addRInfo("string", "jyw_forgetpwd_title"));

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
	protected void resume(boolean paramBoolean, int paramInt) {
	}

	@Override
	public void onClick(View v) {
		String account = mAccountEdit.getText().toString().trim();
		if (v == mTitleLeftButton) {
			TwChangeCenterView.back(getContext());
		} else if (v == mCodeBtn) {
			String phone = mPhoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "请输入账号和绑定的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				toGetCode(getContext(), account, phone);
			}
		} else if (v == mSureBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String newPwd = mNewPwdEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "请输入账号和验证码", Toast.LENGTH_SHORT).show();
			} else if (newPwd.length() < 6) {
				Toast.makeText(getContext(), TwUtils.addRInfo("string", "jyw_password_null"), Toast.LENGTH_SHORT).show();
			} else {
				toResetPassword(getContext(), account, code, newPwd);
			}
		}
	}

	private void toGetCode(final Context context, final String account, final String phone) {
		if (!isRequesting) {
			isRequesting = true;
			mProgressdialog = new CustProgressDialog(context,
					TwUtils.addRInfo("style", "jyw_LoginDialog"), context.getString(TwUtils.addRInfo("string", "jyw_sendverificationcodeing")));
			mProgressdialog.show();
			new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... arg0) {
					// 成功时服务器回的会话id已存进 TwBaseInfo.gSessionObj，校验和重置都带着它
					return TwLoginControl.getInstance().startFindPasswordCode(context, account, phone);
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isRequesting = false;
					Log.i("nof", "找回密码验证码 result : " + result);
					switch (result) {
					case 1:
						Toast.makeText(context, TwUtils.addRInfo("string", "jyw_verificationcode_sendsuccess"), Toast.LENGTH_SHORT).show();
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
			}.execute();
		}
	}

	private void toResetPassword(final Context context, final String account, final String code, final String newPwd) {
		if (!isRequesting) {
			isRequesting = true;
			mProgressdialog = new CustProgressDialog(context,
					TwUtils.addRInfo("style", "jyw_LoginDialog"), context.getString(TwUtils.addRInfo("string", "jyw_forgetpwd_requesting")));
			mProgressdialog.show();
			new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... arg0) {
					int result = TwLoginControl.getInstance().startPasswordCodeCheck(context, account, code);
					isCodeWrong = result != 1;
					if (isCodeWrong) {
						return result;
					}
					return TwLoginControl.getInstance().startFindPassword(context, account, newPwd);
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isRequesting = false;
					Log.i("nof", "找回密码 result : " + result);
					if (result == 1) {
						Toast.makeText(context, "密码已重置，请用新密码登录", Toast.LENGTH_SHORT).show();
						TwChangeCenterView.back(context);//返回登录框
					} else if (isCodeWrong) {
						Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
