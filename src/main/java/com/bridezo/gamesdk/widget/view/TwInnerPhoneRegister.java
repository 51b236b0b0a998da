/*
 * Phone-number registration page with two requests. The code button calls
 * getregistervericationcode after TwLoginControl.init; on ret 1 it keeps the returned session id
 * and starts the countdown. The register button needs that session id, a code and a password of at
 * least 6 characters, then calls startphoneregister. On ret 1 it closes the page and the login
 * dialogs, stores the phone and password, and starts a login through
 * TwControlCenter.registerSuccess. The app's register listener gets 0 on success and -260 on any
 * failure or null reply.
 */
package com.bridezo.gamesdk.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.model.RegisterModel;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwPayFrameInnerView;
import com.eltator.gamesdk.net.model.CommenHttpResult;

/**
 * 手机号注册页（102）：手机号取验证码（服务器回的会话id留给注册用），填验证码和密码注册；
 * 注册成功后账号就是手机号，关掉本页和登录框，用手机号和密码登录，结果和一键注册一样报给注册监听。
 */
public class TwInnerPhoneRegister extends TwPayFrameInnerView implements View.OnClickListener {

	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private EditText mPwdEdit;
	private CountDownTimerButton mCodeBtn;
	private Button mRegisterBtn;
	/**
	 * 取验证码时服务器回的会话id，注册时一并发回
	 */
	private String mSessionId;

	public TwInnerPhoneRegister(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected String getContentLayout() {
		return "jyw_phoneregister_layout";
	}

	@Override
	protected String getTitleName() {
		return "jyw_phoneregister_title";
	}

	@Override
	protected void initContentView(View paramView) {
		mPhoneEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_phoneregister_phone_edit"));
		mCodeEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_phoneregister_code_edit"));
		mPwdEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_phoneregister_pwd_edit"));
		mCodeBtn = (CountDownTimerButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_phoneregister_code_btn"));
		mRegisterBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_phoneregister_sure_btn"));
		mCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is read again on each click, so registration sends whatever number is in the
		// field at that moment, together with the session id saved earlier.
		String phone = mPhoneEdit.getText().toString().trim();
		if (v == mCodeBtn) {
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				toGetCode(getContext(), phone);
			}
		} else if (v == mRegisterBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String pwd = mPwdEdit.getText().toString().trim();
			// A session id exists only after a successful code request, so this check comes first;
			// tapping register before any code shows jyw_noverificationcode.
			if (TextUtils.isEmpty(mSessionId)) {
				Toast.makeText(getContext(), TwUtils.addRInfo("string", "jyw_noverificationcode"), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6) {
				// Reached when the trimmed password has fewer than 6 characters, including when it
				// is empty.
				Toast.makeText(getContext(), TwUtils.addRInfo("string", "jyw_password_null"), Toast.LENGTH_SHORT).show();
			} else {
				toRegister(getContext(), phone, code, pwd);
			}
		}
	}

	private void toGetCode(final Context context, final String phone) {
		request(context, "jyw_sendverificationcodeing", new PageRequest<CommenHttpResult>() {

			@Override
			protected CommenHttpResult run() {
				// 取验证码的请求要带加密的设备号，先确保私钥和设备号已就绪
				TwLoginControl.getInstance().init(context);
				return TwLoginControl.getInstance().getregistervericationcode(context, phone);
			}

			@Override
			protected void done(CommenHttpResult result) {
				// A null reply is treated as a network error. Otherwise ret 1 means success, and
				// any other ret shows the server's own message.
				if (result == null) {
					Toast.makeText(context, TwUtils.addRInfo("string", "jyw_network_error"), Toast.LENGTH_SHORT).show();
				} else if (result.getRet() == 1) {
					// Saved for the register request; a later successful code request replaces it.
					mSessionId = result.getSessionid();
					Toast.makeText(context, TwUtils.addRInfo("string", "jyw_verificationcode_sendsuccess"), Toast.LENGTH_SHORT).show();
					mCodeBtn.startTimer();
				} else {
					ToastUtils.toastShow(context, result.getMsg());
				}
			}
		});
	}

	private void toRegister(final Context context, final String phone, final String code, final String pwd) {
		request(context, "jyw_is_registering", new PageRequest<RegisterModel>() {

			@Override
			protected void start() {
				// Runs inside request on the calling thread, before the progress dialog and the
				// background run.
				TwControlCenter.getInstance().setContinue(true);
			}

			@Override
			protected RegisterModel run() {
				// mSessionId is read on the background thread and holds the value saved by the
				// last successful code request.
				return TwLoginControl.getInstance().startphoneregister(context, phone, pwd, code, mSessionId);
			}

			@Override
			protected void done(RegisterModel result) {
				if (result == null) {
					Toast.makeText(context, TwUtils.addRInfo("string", "jyw_network_error"), Toast.LENGTH_SHORT).show();
					// A null reply still reports failure to the listener, then returns early.
					callRegisterListener(-260);
					return;
				}
				Log.i("nof", "phone register ret : " + result.getRet() + " error : " + result.getError());
				if (result.getRet() == 1) {
					Toast.makeText(context, TwUtils.addRInfo("string", "jyw_register_success"), Toast.LENGTH_SHORT).show();
					// 关掉注册页和登录框，用手机号和密码登录
					TwChangeCenterView.back(context);
					TwLoginControl.clearAllDialog();
					// The phone is saved as the account, together with the password, before the
					// login starts.
					TwLoginControl.addInfoToSharePreferences(context, phone, pwd);
					// TwControlCenter gets a new login progress dialog before registerSuccess is
					// called, since clearAllDialog ran just above.
					TwControlCenter.getInstance().setmDialog(new CustProgressDialog(context,
							TwUtils.addRInfo("style", "jyw_LoginDialog"), context.getString(TwUtils.addRInfo("string", "jyw_is_logining"))));
					TwControlCenter.getInstance().registerSuccess(context, phone, pwd, true);
					// The listener gets 0 only after the login has been started.
					callRegisterListener(0);
				} else {
					// Each known error has its own toast: -6 for an existing account, -8 for a bad
					// format, -1000 for the device-forbidden text. Any other code suggests a wrong
					// verification code. Every failure then reports -260.
					switch (result.getError()) {
					case -6://该账户已经存在
						Toast.makeText(context, TwUtils.addRInfo("string", "jyw_register_already_exist"), Toast.LENGTH_SHORT).show();
						break;
					case -8://输入的格式有误
						Toast.makeText(context, TwUtils.addRInfo("string", "jyw_input_form_error"), Toast.LENGTH_SHORT).show();
						break;
					case -1000:
						ToastUtils.toastShow(context, context.getString(TwUtils.addRInfo("string", "jyw_drvice_forbidden")));
						break;
					default:
						Toast.makeText(context, "注册失败，请确认验证码是否正确", Toast.LENGTH_SHORT).show();
						break;
					}
					callRegisterListener(-260);
				}
			}
		});
	}

	//回调接口提醒应用注册结果
	private void callRegisterListener(int result) {
		// A message is sent only when the app has set a listener, and the result is used as the
		// message's what code.
		if (EltaTorCallBackListener.mRegisterListener != null) {
			EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(result);
		}
	}
}
