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

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwFrameInnerView;

/**
 * 个人中心“实名认证”（防沉迷）页（608）：填真实姓名和身份证号交给服务端（SystemService.fcm，do=setFcm），
 * 服务端答 "1" 为认证成功：记到登录信息里，个人中心主页显示“已认证”，返回个人中心。
 */
public class TwInnerFcm extends TwFrameInnerView implements View.OnClickListener {

	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private EditText mNameEdit;
	private EditText mIdcardEdit;
	private Button mSureBtn;
	private Dialog mProgressdialog;
	private boolean isSending;

	public TwInnerFcm(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected View getBaseView(LayoutInflater paramLayoutInflater) {
		this.mFrameView = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View a_view = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_fcm_layout"), null);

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
		paramView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mTitleLeftButton = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(this);
		TextView title = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_title"));
		title.setText(TwUtils.addRInfo("string", "jyw_fcm_title"));
		mNameEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_fcm_name_edit"));
		mIdcardEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_fcm_idcard_edit"));
		mSureBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_fcm_sure_btn"));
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
			String name = mNameEdit.getText().toString().trim();
			String idcard = mIdcardEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
				Toast.makeText(getContext(), "请输入真实姓名和身份证号", Toast.LENGTH_SHORT).show();
			} else {
				toSetFcm(getContext(), name, idcard);
			}
		}
	}

	private void toSetFcm(final Context context, final String name, final String idcard) {
		if (!isSending) {
			isSending = true;
			mProgressdialog = new CustProgressDialog(context, TwUtils.addRInfo("style", "jyw_LoginDialog"),
					context.getString(TwUtils.addRInfo("string", "jyw_fcm_sending")));
			mProgressdialog.show();
			new AsyncTask<Void, Integer, String>() {

				@Override
				protected String doInBackground(Void... arg0) {
					return SystemService.getInstance().fcm(TwBaseInfo.gAppId, name, idcard);
				}

				@Override
				protected void onPostExecute(String result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isSending = false;
					Log.i("nof", "实名认证 result : " + result);
					if (result != null && result.trim().equals("1")) {
						TwBaseInfo.gSessionObj.setFcm("1");
						TwPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
						Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
						TwChangeCenterView.back(context);//返回个人中心
					} else {
						Toast.makeText(context, "实名认证失败，请确认姓名和身份证号", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
