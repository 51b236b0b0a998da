/*
 * Runs the SDK login dialog, which switches between three modes: an account/password form, a
 * one-tap registration form that fills in a generated account, and a phone form. The phone form
 * logs in either with a server-issued verification code or by sending an SMS from the device and
 * then checking its body through TwControlCenter. onClick starts work on TwLoginControl,
 * TwControlCenter or the register helper and shows a progress dialog. Results come back as
 * messages to mHandler, which closes the progress dialog and shows toasts; on success it dismisses
 * this dialog, stores the session and notifies the login-process listener. setViewShow over
 * mViewList decides which controls are visible, setTextViewStuteColor over mTextList highlights
 * the active tab, and show() picks the starting mode.
 */
package com.bridezo.gamesdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.gamesdk.EltaTorCallBackListener;
import com.bridezo.gamesdk.TwAPI;
import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.custom.LoginDialogPopWindow;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.bridezo.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.utils.Constants;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.view.CountDownTimerButton;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TwLoginDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	/**
	 * The most recently constructed dialog, set by the constructor and used by mHandler's message
	 * 1 to dismiss the dialog.
	 */
	protected static TwLoginDialog instance = null;
	protected EditText mEtAccount;
	protected EditText mEtPassword;
	protected Button mBtnLogin;
	protected Button mBtnRegister;
	protected TextView mTvForgetPassword;
	protected TextView mTvAlreadyaccount;
	protected ImageView mImgLoginMore;
	protected LinearLayout mLayout;
	protected PopupWindow pop;
	protected ListView mListView;
	protected LoginHistoryAdapter mAdapter;
	protected String mAccountText;
	protected String mPasswordText;
	/**
	 * Passed to startLoginThread; onClick sets it true when the password field differs from
	 * mCurrPassword, and false when it matches.
	 */
	protected boolean isInput = false;
	/**
	 * Tracks whether the history popup is on screen; clickLoginMore toggles it and closePopWindow
	 * clears it together with pop.
	 */
	protected boolean isShow = false;
	/**
	 * Baseline password for the isInput comparison: read from the field after onCreate fills it,
	 * and replaced when a history row is picked.
	 */
	protected String mCurrPassword = "";
	private TwRegisterThread mRegister;
	/**
	 * Static, so one history list is shared by every instance; set through setList and read by
	 * LoginHistoryAdapter.
	 */
	protected static List<LoginInfo> mLoginInfoList;
	protected LinearLayout mLlEnterMoment;
	protected LinearLayout mLlAlreadyaccount;
	protected LinearLayout mLlAccountControl;
	protected LinearLayout mLlayout_phoneregister;
	protected LinearLayout mLinearlayout_sendmsg;
	protected CountDownTimerButton mBtn_get_verificationcode;
	protected EditText mET_PhoneNumInput;
	protected EditText mET_verificationcode_input;
	protected ImageView mImgDeleteAccount;
	protected ImageView mImgDeletePassword;
	protected ImageView mImgPhoneEnter;
	/**
	 * Sent-status intent handed to every sendTextMessage call; onCreate builds it as a broadcast
	 * of an empty Intent.
	 */
	private PendingIntent mIntent;
	private SmsManager mManager;
	private String phoneNum;

	private String verificationCode;
	/**
	 * Reply to the last verification-code request; the phone branch of the login button needs its
	 * session id and stops with a toast while it is null or empty.
	 */
	private CommenHttpResult httpResult;
	LoginDialogPopWindow mPop;
	TextView attachview;

	/**
	 * 动态权限
	 */
	public final int MY_PERMISSIONS_REQUEST_SEND_SMS = 10000;
	private String[] mPermissions = { Manifest.permission.SEND_SMS };
	/**
	 * Number of -1 replies to the SMS login check; mHandler compares it with 4 to choose between
	 * checking again and falling back to the code form.
	 */
	private int mCheckMsgStute = 0;

	/**
	 * sendMSG overwrites this with the jyw_net_num string resource before each send, so this
	 * initial value is never used as a destination.
	 */
	private String mNet_num = "10086";
	/**
	 * Body of the last SMS; sendMSG regenerates it and checkMsgStute passes the same value to
	 * sendMsgToLogin.
	 */
	private String mMsg = "shabimingzong";
	private final String TYPE_PHONE = "PHONE";
	private final String TYPE_ACCOUNT = "ACCOUNT";
	/**
	 * Selects which branch the login button runs; setAccountloginViewShow sets TYPE_ACCOUNT and
	 * phoneRegisterOrLogin sets TYPE_PHONE.
	 */
	private String LOGIN_TYPE = TYPE_ACCOUNT;

	/**
	 * Each dialogShow call replaces this rather than reusing it, so dismiss calls always reach the
	 * most recent progress dialog.
	 */
	private Dialog mProgressdialog = null;
	/**
	 * Tab labels recolored as a group by setTextViewStuteColor.
	 */
	private List<TextView> mTextList = new ArrayList<>();
	/**
	 * Views that setViewShow hides before showing its arguments; setViewShow can show views not
	 * added here but never hides them.
	 */
	private List<View> mViewList = new ArrayList<>();
	/**
	 * Screen position of the title view, filled just before showPopwindow uses it to place the tip
	 * popup.
	 */
	int[] mLocation = new int[2];
	protected Activity mActivity;
	/**
	 * Applied in onCreate, which runs on first show, so setViewSize must be called before that to
	 * have any effect.
	 */
	private ViewGroup.LayoutParams mLayoutParams;

	public static TwLoginDialog getInstance() {
		return instance;
	}

	/**
	 * The style id is resolved by name at run time, and the default params wrap the content in
	 * both directions.
	 */
	public TwLoginDialog(Activity act) {
		super(act, TwUtils.addRInfo("style", "jyw_LoginDialog"));
		mActivity = act;
		mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		instance = this;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the dialog, so
	 * replies posted from worker threads are handled there in arrival order.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("nof", "loginDialog msg.what : " + msg.what);
			switch (msg.what) {
			case Constants.HANDLER_ERROR:
				mProgressdialog.dismiss();
				hideProgress();
				break;
			// Account login success: the dialog is closed through the static instance and the
			// listener receives 1.
			case 1:
				mProgressdialog.dismiss();
				hideProgress();
				instance.dismiss();
				if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
					EltaTorCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(1);
				}
				break;
			case Constants.HANDLER_NET_ERROR:
				mProgressdialog.dismiss();
                ToastUtils.toastShow(mActivity, mActivity.getString(TwUtils
                        .addRInfo("string", "jyw_network_error")));
				break;
			// Reply to the delayed SMS check. Ret 1 logs in, ret -1 means no match yet and checks
			// again, and any other value shows the server message.
			case Constants.HANDLER_PHONE_ENTER:
				LoginReturn loginReturn = (LoginReturn) msg.obj;
				int resultCode = -1;
				if (loginReturn != null) {
					if (loginReturn.getRet() == 1) {
						mProgressdialog.dismiss();
						hideProgress();

						resultCode = 1;
						dismiss();
						TwLoginControl.getInstance().startFloatViewService(
								mActivity, loginReturn.getUname(),
                                loginReturn.getP());
						// The session is stored globally before the listener is notified.
						TwBaseInfo.gSessionObj = loginReturn;
						if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
							EltaTorCallBackListener.mOnLoginProcessListener
                                    .sendEmptyMessage(resultCode);
						}
					} else if (loginReturn.getRet() == -1) {
						// Starting from 0, the first four -1 replies raise the count to 1 through
						// 4, and each schedules another check 2 s later. The fifth makes it 5,
						// switches to the code form and resets it to 0, so at most five checks run
						// after a send.
						mCheckMsgStute++;
						if (mCheckMsgStute <= 4) {
							checkMsgStute();
						} else {
							phoneRegisterOrLogin();
							mCheckMsgStute = 0;
                            ToastUtils.toastShow(mActivity, mActivity.getString(TwUtils.addRInfo("string",
                                    "jyw_permission_opensure")));
							hideProgress();
						}
					} else {
						loginReturn.getError();
						hideProgress();
						ToastUtils.toastShow(mActivity, loginReturn.getMsg());
						break;
					}
					Log.i("nof", "lgoin stute : " + resultCode);
				}

				break;
			// Reply to doPhoneLogin from the code form; the progress dialog is closed first,
			// whatever the result.
			case Constants.HANDLER_PHONELOGIN:
				hideProgress();
				LoginReturn results = (LoginReturn) msg.obj;
				int responCode = -1;
				if (results != null) {
					if (results.getRet() == 1) {
						responCode = 1;
						dismiss();
						TwBaseInfo.gSessionObj = results;
                        TwLoginControl.getInstance().startFloatViewService(mActivity, results.getUname(),
						results.getP());
						if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
							EltaTorCallBackListener.mOnLoginProcessListener
                                    .sendEmptyMessage(responCode);
						}
					} else {
						results.getError();
						ToastUtils.toastShow(mActivity, results.getMsg());
					}
					Log.i("nof", "login stute : " + responCode);
				}
				break;
			// Reply to getPhoneVerificationCode. The result is kept for the login button, and the
			// countdown on the code button starts even when ret is not 1.
			case Constants.HANDLER_GETPHONE_VERIFICATIONCODE:
				httpResult = (CommenHttpResult) msg.obj;
				String state = getContext().getString(
						getContext().getResources().getIdentifier(
								"jyw_verificationcode_sendsuccess", "string",
								getContext().getPackageName()));
				if (httpResult.getRet() == 1) {
                    ToastUtils.toastShow(mActivity, state);
				} else {
                    ToastUtils.toastShow(mActivity, httpResult.getMsg());
				}
				Log.i("twh5", "thread1 is " + Thread.currentThread().getName());
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBtn_get_verificationcode.startTimer();
					}
				});
				break;
			// Random account generation has finished; only the progress dialog opened by the
			// register tab is closed here.
			case Constants.HANDLER_GET_RANDOMACCOUNT:
				mProgressdialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs on first show. It inflates the layout with the params from the constructor or
	 * setViewSize, looks up each view by resource name, wires clicks to onClick, and fills
	 * mViewList and mTextList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				TwUtils.addRInfo("layout", "jyw_login"), null);
		setContentView(layout, mLayoutParams);

		// Views added to mViewList here are subject to setViewShow's hide-everything step.
		mLlEnterMoment = (LinearLayout) findViewById(TwUtils.addRInfo("id",
				"jyw_linearlayout_entermoment"));
		mViewList.add(mLlEnterMoment);
		mLlAlreadyaccount = (LinearLayout) findViewById(TwUtils.addRInfo("id",
				"jyw_linearlayout_alreadyaccount"));
		mViewList.add(mLlAlreadyaccount);
		// Not added to mViewList, so setViewShow can show this row but never hides it.
		mLlAccountControl = (LinearLayout) findViewById(TwUtils.addRInfo("id",
				"jyw_linearlayout_logincontrol"));
		mLlayout_phoneregister = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("jyw_llayout_phoneregister",
						"id", getContext().getPackageName()));
		mLlayout_phoneregister.setOnClickListener(this);
		mLinearlayout_sendmsg = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("jyw_linearlayout_sendmsg", "id",
						getContext().getPackageName()));
		mLinearlayout_sendmsg.setOnClickListener(this);
		mViewList.add(mLinearlayout_sendmsg);

		mTvAlreadyaccount = (TextView) findViewById(TwUtils.addRInfo("id",
				"jyw_alreadyaccount"));
		mTvAlreadyaccount.setOnClickListener(this);
		mTextList.add(mTvAlreadyaccount);

		mTvPhoneLogin = (TextView) findViewById(getContext().getResources()
				.getIdentifier("jyw_phonelogin", "id",
						getContext().getPackageName()));
		mTvPhoneLogin.setOnClickListener(this);
		mTextList.add(mTvPhoneLogin);

		mTvRegister = (TextView) findViewById(getContext().getResources()
				.getIdentifier("jyw_registeraccount", "id",
						getContext().getPackageName()));
		mTvRegister.setOnClickListener(this);
		mTextList.add(mTvRegister);

		// The code button and both phone fields are likewise kept out of mViewList.
		mBtn_get_verificationcode = (CountDownTimerButton) findViewById(getContext()
				.getResources().getIdentifier("jyw_btn_getverificationcode",
						"id", getContext().getPackageName()));
		mBtn_get_verificationcode.setOnClickListener(this);
		mET_PhoneNumInput = (EditText) findViewById(getContext().getResources()
				.getIdentifier("jyw_phonenum_input", "id",
						getContext().getPackageName()));

		mET_PhoneNumInput.setOnClickListener(this);
		mET_verificationcode_input = (EditText) findViewById(getContext()
				.getResources().getIdentifier("jyw_verificationcode_input",
						"id", getContext().getPackageName()));
		mET_verificationcode_input.setOnClickListener(this);

		mEtAccount = (EditText) layout.findViewById(TwUtils.addRInfo("id",
				"jyw_account_login_account"));
		mEtPassword = (EditText) layout.findViewById(TwUtils.addRInfo("id",
				"jyw_account_login_password"));

		mBtnLogin = (Button) layout.findViewById(TwUtils.addRInfo("id",
				"jyw_account_login_log"));
		mBtnLogin.setOnClickListener(this);
		mViewList.add(mBtnLogin);

		mBtnRegister = (Button) layout.findViewById(TwUtils.addRInfo("id",
				"jyw_account_login_reg"));
		mBtnRegister.setOnClickListener(this);
		mViewList.add(mBtnRegister);
		mImgPhoneEnter = (ImageView) layout.findViewById(getContext()
				.getResources().getIdentifier("jyw_img_entermoment", "id",
						getContext().getPackageName()));
		mImgPhoneEnter.setOnClickListener(this);

		mImgLoginMore = (ImageView) layout.findViewById(TwUtils.addRInfo("id",
				"jyw_account_login_more"));
		mImgLoginMore.setOnClickListener(this);
		mViewList.add(mImgLoginMore);

		mTvForgetPassword = (TextView) layout.findViewById(TwUtils.addRInfo(
				"id", "jyw_login_forget_password"));
		mTvForgetPassword.setOnClickListener(this);
		mViewList.add(mTvForgetPassword);

		mLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id",
				"jyw_account_layout"));

		// Applies any values passed to setAccountInfo before the dialog was created.
		mEtAccount.setText(mAccountText);
		mEtPassword.setText(mPasswordText);

		mImgDeleteAccount = (ImageView) layout.findViewById(TwUtils.addRInfo(
				"id", "jyw_login_del_account"));
		mImgDeleteAccount.setOnClickListener(this);
		mImgDeletePassword = (ImageView) layout.findViewById(TwUtils.addRInfo(
				"id", "jyw_login_del_password"));
		mImgDeletePassword.setOnClickListener(this);
		// Read after the fields are filled, so logging in with the prefilled password sends
		// isInput false.
		mCurrPassword = mEtPassword.getText().toString();
		// Any focus change closes the history popup. The clear icon appears only when the field
		// gains focus with text in it, and hides when focus is lost.
		mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				String str = mEtAccount.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (str != null && !str.equals("")) {
						mImgDeleteAccount.setVisibility(View.VISIBLE);
					}
				} else {
					mImgDeleteAccount.setVisibility(View.GONE);
				}
			}

		});

		mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = mEtPassword.getText().toString();
				closePopWindow();
				if (hasFocus) {

					if (str != null && !str.equals("")) {
						mImgDeletePassword.setVisibility(View.VISIBLE);
					}
				} else {
					mImgDeletePassword.setVisibility(View.GONE);
				}
			}

		});
		setCanceledOnTouchOutside(false);

		// Created here so that handler cases calling dismiss have a dialog even before dialogShow
		// has run.
		mProgressdialog = new CustProgressDialog(getContext(),
				TwUtils.addRInfo("style", "jyw_LoginDialog"), getContext()
						.getString(
								TwUtils.addRInfo("string", "jyw_is_logining")));


        // Request code 0 and flags 0 on an empty Intent; reused as the sent callback of every SMS.
        mIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(), 0);
		mManager = SmsManager.getDefault();
		attachview = (TextView) layout.findViewById(getContext().getResources()
                .getIdentifier("jyw_logindialog_title", "id", getContext().getPackageName()));

		// Lets onDismiss close the tip popup together with this dialog.
		this.setOnDismissListener(this);
	}

	/**
	 * On API 23 and later, the first missing permission triggers a request for all of mPermissions
	 * and returns, and sending then waits for onRequestPermissionsResult. With everything granted,
	 * it shows the progress dialog and sends. Below API 23 it sends directly, and sendMSG shows
	 * its own progress dialog.
	 */
	public void hasPermission() {

        if (isMarshmallow()) {
			Log.i("nof", "hasPermission() ： ");
			for (int i = 0; i < mPermissions.length; i++) {
				Log.i("eltator",
						mPermissions[i]
                                + " : "
                                + ContextCompat.checkSelfPermission(mActivity,
										mPermissions[i]));
				// 判断是否有相应的权限
				if (ContextCompat.checkSelfPermission(mActivity,
						mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					// 没有相关权限的时候，向系统请求相应权限
					ActivityCompat.requestPermissions(
                            mActivity, mPermissions,
							MY_PERMISSIONS_REQUEST_SEND_SMS);
					return;
				}
			}
            dialogShow(getContext().getString(TwUtils.addRInfo("string", "jyw_is_logining")));
		}
        sendMSG();
	}

	private boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Not a Dialog framework callback, so it runs only when the host forwards a result. Only
	 * MY_PERMISSIONS_REQUEST_SEND_SMS with every entry granted sends the SMS; any other request
	 * code also falls back to the code form.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.i("nof", "onRequestPermissionsResult ： " + requestCode);
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_SEND_SMS:
			// Any denied permission, or an empty result array (a cancelled request), falls back to
			// the phone-number/verification-code form instead of sending the SMS.
			if (grantResults.length == 0) {
				phoneRegisterOrLogin();
				return;
			}
			for (int i = 0; i < grantResults.length; i++) {
				Log.i("nof", permissions[i] + " : grantResults[" + i + "]: "
						+ grantResults[i]);
				if (grantResults.length > 0
						&& grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					phoneRegisterOrLogin();
					return;
				}
			}
			sendMSG();
			break;
		default:
			phoneRegisterOrLogin();
			break;
		}
	}

	/**
	 * Replaces the shared history list by reference; clickLoginMore checks it again on its next
	 * call.
	 */
	public static void setList(List<LoginInfo> list) {

		mLoginInfoList = list;

	}

	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		mLayoutParams = layoutParams;
	}

	protected TextView mTvPhoneLogin;
	protected TextView mTvRegister;

	/**
	 * Dispatches by comparing the clicked view's identity with the stored views.
	 */
	@Override
	public void onClick(View v) {
		Log.i("eltator", "new onClick");
		if (v == mBtnLogin) {
			Log.i("eltator", "new mBtnLogin");
			Log.i("eltator", "LOGIN_TYPE is " + LOGIN_TYPE);
			// Account branch: empty fields or a failed checkLoginInputText return before any
			// progress dialog. Otherwise mHandler is registered with TwLoginControl before the
			// login thread starts, so the reply reaches this dialog.
			if (LOGIN_TYPE.equals(TYPE_ACCOUNT)) {
				String account = mEtAccount.getText().toString();
				String password = mEtPassword.getText().toString();
				closePopWindow();
				if (mCurrPassword.equals(password)) {
					isInput = false;
				} else {
					isInput = true;
				}
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.toastShow(mActivity, mActivity.getString(getContext().getResources()
                            .getIdentifier(
                        "jyw_acc$password_isempty", "string", getContext().getPackageName())));
					return;
				} else {
					if (!checkLoginInputText(account, password)) {
						return;
					}
					TwLoginControl.setmHandler(mHandler);
                    TwLoginControl.getInstance().startLoginThread(
                            mActivity, account, password, isInput);
				}
			} else {
				// Phone branch: without a session id from a verification-code reply, no login
				// request is made.
				if (httpResult == null
						|| TextUtils.isEmpty(httpResult.getSessionid())) {
                    ToastUtils.toastShow(mActivity, mActivity.getString(getContext().getResources()
                            .getIdentifier(
                            "jyw_noverificationcode", "string", getContext().getPackageName())));
					return;
				}
				verificationCode = mET_verificationcode_input.getText()
						.toString();
				Log.i("nof", "verificationCode length : " + verificationCode.length());
				TwLoginControl.getInstance().doPhoneLogin(// 电话登陆
						verificationCode, httpResult.getSessionid(), mHandler);
			}
            // Reached by both branches once a request has been started.
            dialogShow(getContext().getString(
                    TwUtils.addRInfo("string", "jyw_is_logining")));
		} else if (v == mBtnRegister) {
			// show() hides mBtnRegister, and only setRegisterViewShow makes it visible again, in
			// the same branch that creates mRegister.
			mRegister.toRegister();
		} else if (v == mImgLoginMore) {
			clickLoginMore();
		} else if (v == mTvForgetPassword) {
			TwAPI.getInstance().twEnterForgetPwdCenter(mActivity);
		} else if (v == mImgDeleteAccount) {
			mEtAccount.setText("");
			mEtPassword.setText("");
			mImgDeleteAccount.setVisibility(View.GONE);
		} else if (v == mImgDeletePassword) {
			mEtPassword.setText("");
			mImgDeletePassword.setVisibility(View.GONE);
		} else if (v == mTvAlreadyaccount) {
			// Switching tabs closes the one-tap registration tip first.
			dismissPop();
			// 密码以掩码显示
			mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			setTextViewStuteColor(mTvAlreadyaccount);
			setAccountloginViewShow();
		} else if (v == mTvPhoneLogin) {
			dismissPop();
			setTextViewStuteColor(mTvPhoneLogin);
			hideProgress();
			phoneRegisterOrLogin();
		} else if (v == mTvRegister) {
			Log.i("eltator", "click 一键注册");
			// The title's position must be read before showPopwindow, which places the tip from
			// mLocation.
			attachview.getLocationOnScreen(mLocation);
			showPopwindow(mActivity, "系统为您准备好了账号和密码");
			setTextViewStuteColor(mTvRegister);
			// Plain text so the generated password is readable; the account tab masks it again.
			mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			setRegisterViewShow();
			// Created on the first register-tab click and reused after that.
			if (mRegister == null) {
				mRegister = new TwRegisterThread(mActivity, mEtAccount,
                        mEtPassword, mHandler);
			}
            dialogShow(getContext().getString(
                    TwUtils.addRInfo("string", "jyw_get_getrandomaccount")));
			mRegister.getRandomAccount();
		} else if (v == mImgPhoneEnter) {
			// The phone-entry icon starts the SMS path, which begins with the permission check.
			dismissPop();
			hasPermission();
		} else if (v == mBtn_get_verificationcode) {
			getVerificationCode();
		} else if (v == mLlayout_phoneregister) {
			TwControlCenter.getInstance().registerbyphone(mActivity);
		}
	}

	/**
	 * Checks only for emptiness and a length of exactly 11 characters, not the characters
	 * themselves; for example, a 10-digit entry gets the format toast and sends nothing. The reply
	 * arrives as HANDLER_GETPHONE_VERIFICATIONCODE.
	 */
	private void getVerificationCode() {
		phoneNum = mET_PhoneNumInput.getText().toString();
		Log.i("nof", "phoneNum : " + phoneNum);
		if (TextUtils.isEmpty(phoneNum))
			Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
		else if (phoneNum.length() != 11)
			Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		else {
			TwLoginControl.getInstance().getPhoneVerificationCode(phoneNum,
					mHandler);
		}
	}

	/**
	 * 本地核对短信发送状态
	 */
	private void checkMsgStute() {
		// A one-shot Timer delays the check by 2000 ms. The task runs on the Timer's own thread,
		// posts its result to mHandler as HANDLER_PHONE_ENTER, and then cancels the Timer so that
		// thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TwControlCenter.getInstance().sendMsgToLogin(mMsg, mHandler);
				timer.cancel();
			}
		}, 2000);
	}

	private void hideProgress() {
		mProgressdialog.dismiss();
	}

	/**
	 * Sends the SMS, shows a progress dialog and schedules the first delayed check.
	 */
	private void sendMSG() {

		mNet_num = getContext().getString(
				getContext().getResources().getIdentifier("jyw_net_num",
						"string", getContext().getPackageName()));
		// The random part is added, not appended: with a millisecond time of 1000000 and a draw of
		// 42, the body is "1000042". The draw lies in 0 through 99998.
		mMsg = (System.currentTimeMillis() + new SecureRandom().nextInt(99999)) + "";
		// No delivery intent is given; only the sent intent from onCreate is attached.
		mManager.sendTextMessage(mNet_num, null, mMsg, mIntent, null);
		dialogShow(getContext().getString(
				TwUtils.addRInfo("string", "jyw_sendverificationcodeing")));
		checkMsgStute();
	}

	/**
	 * Shows the account fields and the register button, and empties both fields.
	 */
	private void setRegisterViewShow() {
		setViewShow(mLlAlreadyaccount, mLlAccountControl, mBtnRegister);
		mEtAccount.setText("");
		mEtPassword.setText("");
	}

	private void setAccountloginViewShow() {
		LOGIN_TYPE = TYPE_ACCOUNT;
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setViewShow(mLlAlreadyaccount, mLlAccountControl, mBtnLogin,
				mTvForgetPassword, mImgLoginMore);
		mEtAccount.setText(mAccountText);
		mEtPassword.setText(mPasswordText);
	}

	private void setPhoneLoginShow() {
		LOGIN_TYPE = TYPE_PHONE;
		setViewShow(mLlEnterMoment);
	}

	/**
	 * Shows the code-login controls; the login button stays visible because it serves both modes
	 * through LOGIN_TYPE.
	 */
	private void phoneRegisterOrLogin() {
		LOGIN_TYPE = TYPE_PHONE;
		setViewShow(mBtn_get_verificationcode, mLinearlayout_sendmsg,
				mLlayout_phoneregister, mET_PhoneNumInput,
				mET_verificationcode_input, mBtnLogin);
	}

	/**
	 * Hides every view in mViewList, then shows the arguments; arguments outside mViewList stay
	 * visible through later calls.
	 */
	private void setViewShow(View... view) {
		for (int i = 0; i < mViewList.size(); i++) {
			mViewList.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < view.length; i++) {
			view[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when there are no saved logins. The list view and adapter are built once. A
	 * popup sized to mLayout's width is built whenever pop is null; otherwise the existing popup
	 * is toggled by isShow.
	 */
	protected void clickLoginMore() {
		if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
			return;
		}
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				mListView.setAdapter(mAdapter);
			}
			pop = new PopupWindow(mListView, mLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.showAsDropDown(mLayout);
			isShow = true;
		} else {
			if (isShow) {
				pop.dismiss();
				isShow = false;
			} else if (!isShow) {
				pop.showAsDropDown(mLayout);
				isShow = true;
			}
		}

	}

	/**
	 * Returns true only when the account has at least 4 characters and the password at least 6.
	 * For example, "abcd" with "12345" fails on the password and shows its toast. The account is
	 * checked first, so only one toast appears.
	 */
	public boolean checkLoginInputText(String account, String password) {
		boolean mCheckState = false;
		if (account != null && account.length() >= 4) {
			if (password != null && password.length() >= 6) {
				mCheckState = true;
			} else {
				Toast.makeText(getContext(), TwUtils.addRInfo("string",
						"jyw_password_null"), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), TwUtils.addRInfo("string",
					"jyw_eltatorAcount_check"), Toast.LENGTH_SHORT).show();
		}
		return mCheckState;
	}

	/**
	 * Ignores the call if either value is null. Before onCreate only the text is stored, for
	 * onCreate to apply; isInput is set only once the fields exist.
	 */
	public void setAccountInfo(String account, String password,
			boolean isInputPwd) {

		if (account != null && password != null) {
			mAccountText = account;
			mPasswordText = password;
			if (mEtAccount != null && mEtPassword != null) {
				mEtAccount.setText(mAccountText);
				mEtPassword.setText(mPasswordText);
				isInput = isInputPwd;
			}
		}
	}

	/**
	 * Acts only while the popup is showing; clearing pop makes the next clickLoginMore build a new
	 * popup around the same list view.
	 */
	protected void closePopWindow() {
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	/**
	 * 历史登录账号列表
	 */
	class LoginHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * getCount reads mLoginInfoList directly, so the list must not be null while the popup
		 * list is displayed.
		 */
		public LoginHistoryAdapter() {
			super();
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's Holder from its tag when recycled. The check image shows when the row
		 * name equals the current account text. Tapping the name fills both fields, sets
		 * mCurrPassword so the next login sends isInput false, closes the popup and refreshes the
		 * checks.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final String name, password;
			name = mLoginInfoList.get(position).getU();
			password = mLoginInfoList.get(position).getP();

			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(TwUtils.addRInfo("layout",
						"jyw_login_history_popup"), null);

				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(TwUtils
						.addRInfo("id", "jyw_history_account"));

				holder.image = (ImageView) convertView.findViewById(TwUtils
						.addRInfo("id", "jyw_account_is_select"));

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				// The row and both of its views take the position as their id.
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(name);
				if (name.equals(mEtAccount.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						mEtAccount.setText(name);
						mEtPassword.setText(password);
						mCurrPassword = password;
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
			}

			return convertView;

		}

		class Holder {

			TextView view;
			ImageView image;

			void setId(int position) {
				view.setId(position);
				image.setId(position);
			}

		}

	}

	/**
	 * Resets every tab label to 0xFF9C9C9C and gives the one passed in 0xFFFF9200; a view outside
	 * mTextList leaves all labels reset.
	 */
	private void setTextViewStuteColor(View textview) {
		for (int i = 0; i < mTextList.size(); i++) {
			mTextList.get(i).setTextColor(0xFF9C9C9C);
			if (textview == mTextList.get(i)) {
				((TextView) textview).setTextColor(0xFFFF9200);
			}
		}
	}

	/**
	 * Back reports -1 to the listener, then leaves the key to the default Dialog handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitLogin() {
		if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
			EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(-1);
		}
	}

	/**
	 * super.show() runs onCreate on first show, so the views exist before phoneLoginShow picks the
	 * mode.
	 */
	@Override
	public void show() {
		super.show();
		phoneLoginShow();
	}

	/**
	 * With no stored jyw_info value the phone tab starts selected; otherwise the account tab
	 * starts selected, prefilled from setAccountInfo values.
	 */
	private void phoneLoginShow() {
		if (TextUtils.isEmpty(TwUtils.getStringKeyForValue(mActivity,
				"jyw_info"))) {
			setTextViewStuteColor(mTvPhoneLogin);
			phoneRegisterOrLogin();
		} else {
			setAccountloginViewShow();
			setTextViewStuteColor(mTvAlreadyaccount);
		}
	}

	/**
	 * 展示dialog
	 * 
	 * @param msg
	 */
	private void dialogShow(String msg) {
		// Any showing progress dialog is closed before a new one with the given message takes its
		// place.
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = null;
		mProgressdialog = new CustProgressDialog(getContext(),
				TwUtils.addRInfo("style", "jyw_LoginDialog"), msg);
		mProgressdialog.show();
	}

	/**
	 * 显示模拟一键注册提醒
	 * 
	 * @param act
	 * @param text
	 */
	public void showPopwindow(Context act, String text) {
		// Keeps a single tip popup, ignoring calls while one is showing; act must be an Activity
		// for the cast below.
		if (mPop != null && mPop.isShowing()) {
			return;
		}
		mPop = new LoginDialogPopWindow(mActivity, text);
		mPop.showAtLocation(attachview, (Activity) act, mLocation);
	}

	/**
	 * Clears mPop only when it was showing.
	 */
	public void dismissPop() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
			mPop = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		//在dialog消失时，若提示弹窗显示则随之消失
		com.bridezo.gamesdk.log.Log.i("jyw","dialog onDismiss");
		dismissPop();
	}
}
