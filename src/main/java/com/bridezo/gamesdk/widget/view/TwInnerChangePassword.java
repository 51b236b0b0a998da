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

import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwFrameInnerView;

/**
 * 个人中心“修改密码”页（602）：输入原密码和新密码，改成功后保存的账号密码换成新密码，返回个人中心。
 */
public class TwInnerChangePassword extends TwFrameInnerView implements View.OnClickListener {

	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mAccountText;
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private Button mSureBtn;
	private Dialog mProgressdialog = null;
	private boolean isChanging = false;

	public TwInnerChangePassword(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected View getBaseView(LayoutInflater paramLayoutInflater) {
		this.mFrameView = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View a_view = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_changepwd_layout"), null);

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
		mTitleTextView.setText(TwUtils.addRInfo("string", "jyw_changepwd_title"));

		mAccountText = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_account"));
		mAccountText.setText(String.format(getResources().getString(TwUtils.addRInfo("string", "jyw_changepwd_account")),
				TwControlCenter.getInstance().getAccount(getContext())));
		mOldPwdEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_old_edit"));
		mNewPwdEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_new_edit"));
		mSureBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_changepwd_sure_btn"));
		mSureBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean paramBoolean, int paramInt) {
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			TwChangeCenterView.back(getContext());
		} else if (v == mSureBtn) {
			String oldPwd = mOldPwdEdit.getText().toString().trim();
			String newPwd = mNewPwdEdit.getText().toString().trim();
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
		if (!this.isChanging) {
			this.isChanging = true;
			final String account = TwControlCenter.getInstance().getAccount(context);
			mProgressdialog = new CustProgressDialog(context,
					TwUtils.addRInfo("style", "jyw_LoginDialog"), context.getString(TwUtils.addRInfo("string", "jyw_changepwd_changing")));
			mProgressdialog.show();
			new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... arg0) {
					return TwLoginControl.getInstance().startChangePassword(context, account, oldPwd, newPwd);
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					Log.i("nof", "修改密码 result : " + result);
					if (result == 1) {
						// 记住的账号密码换成新密码，下次登录框里带出的就是新密码
						TwLoginControl.addInfoToSharePreferences(context, account, newPwd);
						Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
						mOldPwdEdit.setText("");
						mNewPwdEdit.setText("");
						TwChangeCenterView.back(context);//返回个人中心
					} else {
						Toast.makeText(context, "密码修改失败，请确认原密码是否正确", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
