/*
 * Shows the bind-phone screen inside the SDK's frame view. It puts the binding layout into the pay
 * frame's scroll view and wires the send-code and confirm buttons. Both buttons call toGetBinding,
 * which runs a TwLoginControl call on a background thread: type 1 asks for a code for the entered
 * number, and type 2 submits the entered code. The integer result then becomes a toast. The
 * isChanging flag allows only one request at a time. A successful bind marks the session, returns
 * to the person center and notifies its home page.
 */
package com.bridezo.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwListeners;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.custom.CustProgressDialog;
import com.bridezo.gamesdk.log.Log;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.bridezo.gamesdk.utils.TwUtils;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.bridezo.gamesdk.widget.TwFrameInnerView;

public class TwInnerBindingPhone extends TwFrameInnerView implements View.OnClickListener{
	
	private View mFrameView;
	private ScrollView mScrollView;
	private EditText mphoneEdit;
	private EditText mCodeEdit;
	private CountDownTimerButton mPhoneBtn;
	private Button mCodeBtn;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mPhoneTips;
	private Dialog mProgressdialog = null;
	/**
	 * Set when a request starts and cleared in onPostExecute. While it is true, button taps are
	 * ignored.
	 */
	private boolean isChanging = false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private Activity mActivity;
	private TwListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;
	
	private RelativeLayout mRelayout;

	public TwInnerBindingPhone(Context paramContext) {
		super(paramContext);
		mActivity = (Activity)paramContext;
	}

	@Override
	protected View getBaseView(LayoutInflater paramLayoutInflater) {
		// The frame is inflated first. removeAllViews empties its scroll view, so the binding
		// content is its only child.
		this.mFrameView = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View contentView = paramLayoutInflater.inflate(
				TwUtils.addRInfo("layout", "jyw_bindingphone_layout"), null);

		this.mScrollView = ((ScrollView) this.mFrameView
				.findViewById(TwUtils.addRInfo("id", "jyw_frame_scroll")));
		this.mScrollView.removeAllViews();
		this.mScrollView.addView(contentView);
		return this.mFrameView;
	}

	@Override
	protected void initVariable() {
		// Turns off the base view's own title and scroll wrapper, because the inflated frame has
		// its own title bar and scroll view.
		this.isTitleVisible = false;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View paramView) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		paramView.setLayoutParams(layoutParams);
		
		mTitleLeftButton = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Makes the phone field editable again before going back, since sending a code
				// locks it (see onPostExecute).
				mphoneEdit.setFocusableInTouchMode(true);
				mphoneEdit.setFocusable(true); // 这两个方法需要同时使用  
				mphoneEdit.requestFocus();
				TwChangeCenterView.back(getContext());
			}
		});
		mTitleTextView = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_title_bar_title"));
		mTitleTextView.setText(TwUtils.addRInfo("string", "jyw_personal_center_bindphone"));
		
		mPhoneTips = (TextView) paramView.findViewById(TwUtils.addRInfo("id", "jyw_bindingphone_tips"));
		// The tip's format string is filled with the account currently logged in.
		mPhoneTips.setText(String.format(getResources().getString(TwUtils.addRInfo("string", "jyw_bindingphone_tips")), TwControlCenter.getInstance().getAccount(getContext())));
		mphoneEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_bindingphone_phone_edit"));
		mCodeEdit = (EditText) paramView.findViewById(TwUtils.addRInfo("id", "jyw_bindingphone_code_edit"));
		mPhoneBtn = (CountDownTimerButton) paramView.findViewById(TwUtils.addRInfo("id", "jyw_bindingphone_phone_Btn"));
		mCodeBtn = (Button) paramView.findViewById(TwUtils.addRInfo("id", "jyw_bindingphone_code_btn"));
		
		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean paramBoolean, int paramInt) {
	}


	@Override
	public void onClick(View v) {
		// The two checks are separate ifs, but a view can match only one button. Blank input is
		// stopped here with a toast and never reaches the server.
		if (v == mPhoneBtn) {
			String phoneNumber = mphoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else{
				toGetBinding(getContext(), phoneNumber, 1);
			}
		}
		if (v == mCodeBtn) {
			String codeNumber = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(codeNumber)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}else{
				// Type 2 carries the verification code in toGetBinding's phoneNumber parameter.
				toGetBinding(getContext(), codeNumber, 2);
			}
		}
	}
	
	private void toGetBinding(final Context context,final String phoneNumber,final int type){
		// Taps that arrive while a request is running do nothing. They show no dialog and no
		// toast.
		if (!this.isChanging) {
			this.isChanging = true;
			TwControlCenter.getInstance().setContinue(true);
			// The dialog shows the sending-code text for both request types.
			mProgressdialog = new CustProgressDialog(getContext(),
					TwUtils.addRInfo("style", "jyw_LoginDialog"), getContext().getString(TwUtils.addRInfo("string", "jyw_sendverificationcodeing")));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... arg0) {
					int result ;
					if (type == 1) {
						result = TwLoginControl.getInstance().startGetBindingCode(context, phoneNumber);
					}else{
						result = TwLoginControl.getInstance().startGetBinding(context, phoneNumber);
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					// Runs on the UI thread. The dialog is closed and the guard cleared before the
					// result is handled, so a new request can start even when this one fails.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					
					isChanging = false;
					// Result 1 means success, -10 a bad phone format, -13 a failed code send, and
					// any other value a generic failure. For example, type 1 with result 1 locks
					// the phone field and starts the countdown.
					switch (result) {
					case 1:
						if (type == 1) {
							// Locks the number that received the code so it cannot be edited. It
							// is unlocked again on a successful bind or by the back button.
							mphoneEdit.setFocusable(false);
							mphoneEdit.setFocusableInTouchMode(false);
							Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
							mPhoneBtn.startTimer();
						}else{
							mphoneEdit.setFocusableInTouchMode(true);
							mphoneEdit.setFocusable(true); // 这两个方法需要同时使用  
							mphoneEdit.requestFocus();
							
							Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
							// Records in the shared session that this account now has a bound
							// phone.
							TwBaseInfo.gSessionObj.setBindPhone("1");
							TwChangeCenterView.back(getContext());//返回个人中心
							// The listener is the home-page singleton, fetched at the moment of
							// success.
							mOnBindPhoneSucListener = TwPersonCenterFrgmentHomePage.getInstance();
							// onPostExecute already runs on the UI thread, so runOnUiThread calls
							// the listener at once, after back() has been called.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mOnBindPhoneSucListener.onBindPhoneSucListener();
								}
							});
						}
						
						break;
					case -10:
						Toast.makeText(getContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getContext(), "发送手机验证码信息失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
						break;
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled() {
					Log.i("oncancelled", "onCancelled");
					super.onCancelled();
				}

			};
			// Started with execute(), which on modern Android runs tasks one after another on
			// AsyncTask's shared serial executor.
			mAsyncTask.execute();
		}
	}
	
	@Override
	protected void pause() {
		super.pause();

	}
	

}
