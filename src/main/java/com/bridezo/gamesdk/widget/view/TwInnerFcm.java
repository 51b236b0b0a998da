/*
 * Real-name verification page. The name and ID number entered are sent through SystemService.fcm
 * with TwBaseInfo.gAppId in a background request. A reply equal to "1" after trimming marks the
 * session as verified, updates the personal-center home page and goes back one page. Anything
 * else, including null, shows a failure toast and keeps the page open.
 */
package com.bridezo.gamesdk.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwPayFrameInnerView;

/**
 * 个人中心“实名认证”（防沉迷）页（608）：填真实姓名和身份证号交给服务端（SystemService.fcm，do=setFcm），
 * 服务端答 "1" 为认证成功：记到登录信息里，个人中心主页显示“已认证”，返回个人中心。
 */
public class TwInnerFcm extends TwPayFrameInnerView implements View.OnClickListener {

	private EditText mNameEdit;
	private EditText mIdcardEdit;
	private Button mSureBtn;

	public TwInnerFcm(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected String getContentLayout() {
		return "jyw_fcm_layout";
	}

	@Override
	protected String getTitleName() {
		return "jyw_fcm_title";
	}

	@Override
	protected void initContentView(View paramView) {
		mNameEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_fcm_name_edit"));
		mIdcardEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_fcm_idcard_edit"));
		mSureBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_fcm_sure_btn"));
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSureBtn) {
			String name = mNameEdit.getText().toString().trim();
			String idcard = mIdcardEdit.getText().toString().trim();
			// Trimmed values are checked only for emptiness; no format check is done here.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
				Toast.makeText(getContext(), "请输入真实姓名和身份证号", Toast.LENGTH_SHORT).show();
			} else {
				toSetFcm(getContext(), name, idcard);
			}
		}
	}

	private void toSetFcm(final Context context, final String name, final String idcard) {
		request(context, "jyw_fcm_sending", new PageRequest<String>() {

			@Override
			protected String run() {
				return SystemService.getInstance().fcm(TwBaseInfo.gAppId, name, idcard);
			}

			@Override
			protected void done(String result) {
				Log.i("nof", "实名认证 result : " + result);
				// The null check comes first, and the trim lets a reply of "1" with surrounding
				// whitespace still count as success.
				if (result != null && result.trim().equals("1")) {
					// The session is updated first, then the home page is told to show the
					// verified state.
					TwBaseInfo.gSessionObj.setFcm("1");
					TwPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
					Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
					TwChangeCenterView.back(context);//返回个人中心
				} else {
					Toast.makeText(context, "实名认证失败，请确认姓名和身份证号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
