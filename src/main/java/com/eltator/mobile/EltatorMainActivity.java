/*
 * Demo screen for driving the SDK by hand. Buttons trigger login, payment, role-data submission
 * and logout. The SDK's callbacks update the username label, log results or show an exit dialog.
 * The SDK is initialized in onCreate before any listener is attached, and each lifecycle event is
 * forwarded to the SDK singleton.
 */
package com.eltator.mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.EltatorLoginTask;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;

@TargetApi(Build.VERSION_CODES.M)
public class EltatorMainActivity extends Activity {

	private TextView mTvUserName;
	private Button mBtnLogin;
	private Button mBtnCreateRole;
	private Button mBtnLogout;
	private ImageView mIvPay;
	
	/**
	 * A fixed test order: 1 item of 100 coins at price 1.00. The extension is the current time in
	 * milliseconds as a string, so it differs between calls made in different milliseconds.
	 */
	private void pay() {
		TWPayParams payParams = new TWPayParams();
		payParams.setBuyNum(1);
		payParams.setCoinNum(100);
		payParams.setExtension(System.currentTimeMillis() + "");
		payParams.setPrice(1.00f);
		payParams.setProductId("1");
		payParams.setProductName("元宝");
		payParams.setProductDesc("购买100元宝");
		payParams.setRoleId("1");
		payParams.setRoleLevel(1);
		payParams.setRoleName("测试角色名");
		payParams.setServerId("1");
		payParams.setServerName("测试服务器");
		payParams.setVip("vip1");
		
		TwAPI.getInstance().pay(EltatorMainActivity.this, payParams);
	}
	
	/**
	 * Data type 2 with fixed sample role, guild and profession values.
	 */
	private void submitExtendData() {
		TWUserExtraData userExtraData = new TWUserExtraData();
		userExtraData.setDataType(2);
		userExtraData.setServerID("1");
		userExtraData.setServerName("服务器名称");
		userExtraData.setRoleName("角色名名称");
		userExtraData.setRoleLevel("1");
		userExtraData.setRoleID("123456789");
		userExtraData.setMoneyNum("0");
		// Creation time is in seconds by integer division; for example, 1500 ms gives 1.
		userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000);

		userExtraData.setGuildId("GH10001");
		userExtraData.setGuildName("公会名称");
		userExtraData.setGuildLevel("100");
		userExtraData.setGuildLeader("公会会长名");
		userExtraData.setPower(123123L);
		userExtraData.setProfessionid(123);
		userExtraData.setProfession("职业名称");
		userExtraData.setGender("性别");
		userExtraData.setProfessionroleid(123);
		userExtraData.setProfessionrolename("职业称号");
		userExtraData.setVip(9);
		userExtraData.setGuildroleid(123);
		userExtraData.setGuildrolename("帮派称号名称");
		
		TwAPI.getInstance().submitExtendData(EltatorMainActivity.this, userExtraData);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back asks the SDK to exit; the activity is not finished here.
		TwAPI.getInstance().exit(EltatorMainActivity.this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TwAPI.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent navigation flag is added before super.onCreate and setContentView set up
		// the window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		super.onCreate(savedInstanceState);
		// getIdentifier looks resources up by name and returns 0 when none matches, and
		// findViewById(0) then yields null.
		setContentView(getResources().getIdentifier("tw_home", "layout", getPackageName()));	
		
		mBtnLogin = (Button) findViewById(getResources().getIdentifier("btn_login", "id", getPackageName()));
		mIvPay = (ImageView) findViewById(getResources().getIdentifier("tv_pay", "id", getPackageName()));
		mTvUserName = (TextView) findViewById(getResources().getIdentifier("tv_username", "id", getPackageName()));
		mBtnCreateRole = (Button) findViewById(getResources().getIdentifier("btn_createRole", "id", getPackageName()));
		mBtnLogout = (Button) findViewById(getResources().getIdentifier("btn_logout", "id", getPackageName()));
		
		// 设置手游竖屏
		TwAPI.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
		// Unlike the H5 activity, init success triggers nothing here; login waits for the button.
		TwAPI.getInstance().initSDK(EltatorMainActivity.this, savedInstanceState, new TwSDKCallBack() {
			
			@Override
			public void onPayResult(int code) {
				// Codes 10, 11 and 33 are logged as success, failure and cancel; other codes are
				// ignored.
				switch (code) {
					case 10:
						Log.i("eltator","pay success");
						break;
						
					case 11:
						Log.i("eltator","pay fail");
						break;
						
					case 33:
						Log.i("eltator","pay cancel");
						break;
		
					default:
						break;
				}
			}
			
			@Override
			public void onLogoutResult(int code) {
				// Any logout code resets the label; the code is not checked.
				mTvUserName.setText("未登录");
				Log.i("eltator","logout success");
			}
			
			@Override
			public void onLoginResult(TwUser user) {
				Log.i("eltator", "time : " + System.currentTimeMillis());
				mTvUserName.setText(user.getUsername());
				
				Log.i("eltator", "Token received");
				Log.i("eltator", "userid : " + user.getUserID());
				
				// After the name is shown, an EltatorLoginTask is started with no parameters.
				EltatorLoginTask task = new EltatorLoginTask();
				task.execute();
			}
			
			@Override
			public void onInitResult(int code) {
				Log.i("eltator","init success");
			}

			@Override
			public void onExitResult(boolean needKill) {
				// The positive button only dismisses the dialog. The neutral one finishes the
				// activity and ends the process with System.exit(0). needKill is not read.
				AlertDialog.Builder dialog = new AlertDialog.Builder(EltatorMainActivity.this);
				dialog.setTitle("模拟游戏退出确认框");
				dialog.setMessage("仅是模拟，需改成游戏对话框");
				dialog.setCancelable(true);
				dialog.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialog.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0);
					}
				});
				dialog.show();
			}
		});
		
		//登陆
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result comes back through onLoginResult, which shows the username.
				TwAPI.getInstance().login(EltatorMainActivity.this);
			}
		});
		
		//充值
		mIvPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		
		// 创建角色、进入服务器等角色数据上报
		mBtnCreateRole.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitExtendData();
			}
		});
		
		mBtnLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result comes back through onLogoutResult, which resets the label to "未登录".
				TwAPI.getInstance().logout(EltatorMainActivity.this);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TwAPI.getInstance().onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including Back after the exit request, so no key event is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TwAPI.getInstance().exit(EltatorMainActivity.this);
		}
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TwAPI.getInstance().onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TwAPI.getInstance().onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		TwAPI.getInstance().onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TwAPI.getInstance().onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		TwAPI.getInstance().onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TwAPI.getInstance().onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TwAPI.getInstance().onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		TwAPI.getInstance().onWindowFocusChanged(hasFocus);
	}
}
