/*
 * Hosts an H5 game in a WebView, using a native SDK for login, payment and exit. On Android M and
 * later, onCreate first collects the listed permissions that are not yet granted and asks for
 * them. The SDK is initialized only once none are missing, either directly or from
 * onRequestPermissionsResult. When init succeeds, login is scheduled two seconds later, and a
 * successful login builds the game URL from the user's credentials, loads it and hides the ready
 * page. Links the page navigates to are routed by shouldOverrideUrlLoading, and lifecycle
 * callbacks are forwarded to the SDK singleton.
 */
package com.eltator.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.h5.game.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EltatorH5GameActivity extends Activity {

	/**
	 * Base of the game URL: query pairs are appended straight after its trailing "?". Its host
	 * decides which links stay inside the WebView.
	 */
	private final String basicGameUrl = "https://www.h5portal.example/api/h5/inGame.php?";


	private WebView mtencentWebView;

	/**
	 * Set to 1 on the first resource load and not changed afterwards.
	 */
	private int cnt;

	/**
	 * Alternates between 0 and 1 as described in onLoadResource.
	 */
	private int mWebCnt;

	private RelativeLayout mReadyPage;

	/**
	 * Gets every URL routed through shouldOverrideUrlLoading except WeChat H5 payment pages.
	 * Nothing in this class removes entries.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();



	/**
	 * Rebuilds mPermissionList from scratch, so repeated calls do not pile up duplicates.
	 * Afterwards it holds only the entries of permissions that are not granted, in the same order.
	 */
	private void checkNeedPermissionState() {
		mPermissionList.clear();//清空没有通过的权限  
		//逐个判断你要求的权限是否已经通过  
		for (int i = 0; i < permissions.length; i++) {
			if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
				//添加还未授予的权限  
				mPermissionList.add(permissions[i]);
			}
		}
	}

	/**
	 * Requests login 2000 ms after SDK init. The TimerTask runs on the Timer's own thread, which
	 * is why it goes through runOnUiThread, and the timer is cancelled after its single run.
	 */
	private void delaylogin(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new StartGame());
				timer.cancel();
			}
		}, 2000);
	}	

	private void initSDK(Bundle savedInstanceState) {
		// 设置手游竖屏
		TwAPI.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
		// Every callback below can touch mReadyPage and mtencentWebView, because onCreate assigns
		// both before any path reaches initSDK.
		TwAPI.getInstance().initSDK(EltatorH5GameActivity.this, savedInstanceState, new TwSDKCallBack() {
			
			@Override
			public void onPayResult(int code) {
				// Only codes 10, 11 and 33 show a toast (success, failure, cancel); any other code
				// is ignored.
				switch (code) {
					case 10:
						ToastUtils.toastShow(EltatorH5GameActivity.this, "支付成功");
						break;
						
					case 11:
						ToastUtils.toastShow(EltatorH5GameActivity.this, "支付失败");
						break;
						
					case 33:
						ToastUtils.toastShow(EltatorH5GameActivity.this, "支付取消");
						break;
		
					default:
						break;
				}
			}
			
			@Override
			public void onLogoutResult(int code) {
				// Only code 8 is handled. The page is blanked, the ready page comes back, and
				// login is requested again at once.
				if (code == 8) {
					Log.i("twh5", "onLogoutResult success");
					mReadyPage.setVisibility(View.VISIBLE);
					mtencentWebView.loadUrl("about:blank");
					TwAPI.getInstance().login(EltatorH5GameActivity.this);
				}
			}
			
			@Override
			public void onLoginResult(TwUser user) {
				// Example: app id 5, user bob, id 7 and token T give
				// ...inGame.php?appid=5&uname=bob&uid=7&sessionid=T. The log keeps only the text
				// before &sessionid=, which this line always appends.
				String gameUrl = basicGameUrl + "appid=" + TwBaseInfo.gAppId + "&uname=" + user.getUsername() + "&uid=" + user.getUserID() + "&sessionid=" + user.getToken();
				// 不输出 sessionid
				Log.i("twh5", "gameUrl = " + gameUrl.substring(0, gameUrl.indexOf("&sessionid=")));
				// 回调login成功
				mtencentWebView.setVisibility(View.VISIBLE);
				// The ready page is hidden here and again in onPageFinished once a real page has
				// loaded.
				mReadyPage.setVisibility(View.GONE);
				mtencentWebView.loadUrl(gameUrl);
			}
			
			@Override
			public void onInitResult(int code) {
				// Login is deferred through delaylogin rather than called here, so it starts two
				// seconds after init reports back. The code value is not checked.
				Log.i("eltator","init success");
				// 初始化SDK成功后，调用login接口
				delaylogin();
			}

			@Override
			public void onExitResult(boolean status) {
				// "继续游戏" only dismisses the dialog. "退出游戏" finishes the activity and ends the
				// whole process with System.exit(0). The status flag is not read.
				AlertDialog.Builder dialog = new AlertDialog.Builder(EltatorH5GameActivity.this);
				dialog.setTitle("退出游戏?");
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
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initwebview() {

		// setMediaPlaybackRequiresUserGesture exists from API 17, hence the guard. With false,
		// game audio and video can start without a tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mtencentWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		mtencentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mtencentWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		
		mtencentWebView.getSettings().setDomStorageEnabled(true);
		// The user agent is extended during setup, before the SDK can trigger login and load the
		// game URL.
		setUa();
		mtencentWebView.getSettings().setJavaScriptEnabled(true);
		// Pages in this WebView reach a WebInterface instance through the JavaScript global twAnd.
		mtencentWebView.addJavascriptInterface(new WebInterface(), "twAnd");

		mtencentWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Routing order matters: alipays: links first, then any URL containing "weixin",
				// then URLs on the game host, and the rest go to an outside app. For example, a
				// game-host URL with "weixin" in its path goes to TwWebReActivity. The method
				// returns true on every path, so the WebView loads a URL only through view.loadUrl
				// in the same-host branch.
				if (!(url.contains("/Payment/WeiXinH5"))) {
					loadHistoryUrls.add(url);
				}
				if (parseAlipayScheme(url)) {
					// Without the Alipay package the link is dropped with a toast. Otherwise the
					// URI is handed to whatever activity handles ACTION_VIEW.
					boolean isInstall = Util.isAppInstalled(EltatorH5GameActivity.this, "com.eg.android.AlipayGphone");
					if (!isInstall) {
						Toast.makeText(EltatorH5GameActivity.this, "您尚未安装支付宝", Toast.LENGTH_LONG).show();
					} else {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					    startActivity(intent);
					}
				} else if (url.contains("weixin")) {
					// WeChat pay URLs open in TwWebReActivity with the URL in the "pay_url" extra,
					// but only if the WeChat package is installed.
					boolean isInstall = Util.isAppInstalled(EltatorH5GameActivity.this, "com.tencent.mm");
					if (!isInstall) {
						Toast.makeText(EltatorH5GameActivity.this, "您尚未安装微信", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(EltatorH5GameActivity.this, TwWebReActivity.class);
						intent.putExtra("pay_url", url);
						startActivity(intent);
					}
				} else if (Uri.parse(basicGameUrl).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					// 游戏站外的页面交给浏览器打开，不进入带 twAnd 的 WebView
					try {
						// ActivityNotFoundException is caught, so a URL that no installed app can
						// open is only logged.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.i("twh5", "no app opens " + url);
					}
				}
				return true;
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				if (cnt == 0) {
					cnt++;
				}
				// A load whose URL exactly equals basicGameUrl sets mWebCnt to 1. The next load
				// then resets it to 0 and skips the super call. Example: loads of basicGameUrl, x
				// and y. The first sets 1 and calls super, x resets to 0 without super, and y
				// calls super.
				if (mWebCnt > 0) {
					mWebCnt = 0;
				} else {
					if (url.equals(basicGameUrl)) {
						mWebCnt++;
					}
					super.onLoadResource(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("X5webview","load finish");

				// onLogoutResult loads about:blank, so that URL must not hide the ready page shown
				// during re-login. An empty or null URL is ignored too.
				if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
					mReadyPage.setVisibility(View.GONE);
				}

				super.onPageFinished(view, url);
			}

		});
		mtencentWebView.setWebChromeClient(new WebChromeClient());
	}


	/**
	 * Returns true for any URL containing "alipays:" anywhere, not only as its scheme.
	 */
	private boolean parseAlipayScheme(String payInfo) {
		if (payInfo.contains("alipays:")) {
			return true;
		} else {
			Log.i("pay", "alipay return fasle ");
		}
		return false;
	}
	
	/**
	 * Appends " TW_Webview(wzcq)/" plus versionName, a dot and versionCode; versionName 1.2 with
	 * versionCode 5 gives " TW_Webview(wzcq)/1.2.5". If the package lookup throws, info stays
	 * empty and the agent is unchanged.
	 */
	private void setUa() {
		String ua = mtencentWebView.getSettings().getUserAgentString();
		String info="";
		try {
			info = " TW_Webview(wzcq)/"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName+"."+
					getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		mtencentWebView.getSettings().setUserAgentString(ua+info);
	}

	/**
	 * The color is first cleared to transparent, then the h5background drawable is set as the
	 * view's background.
	 */
	private void setWebviewBg() {
		mtencentWebView.setBackgroundColor(0);
		mtencentWebView.setBackgroundResource(R.drawable.h5background);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back asks the SDK to exit; the activity itself is not finished here.
		Log.i("twh5","onBackPressed");
		TwAPI.getInstance().exit(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TwAPI.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which is why the window is
		// configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);

		mReadyPage = (RelativeLayout) findViewById(R.id.tw_homepage_readypage);

		mtencentWebView = (WebView) findViewById(R.id.tw_tencent_webview);
		// Portrait is forced both here and through the SDK's setScreenOrientation in initSDK.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setWebviewBg();

		// The WebView is configured before the SDK starts, so its client is in place when login
		// loads the game URL.
		initwebview();

		// Runtime permission requests exist from Android M; below that, permissions are granted at
		// install and the SDK starts directly.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			Log.i("twh5", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
			checkNeedPermissionState();
			requestPermissons(savedInstanceState);
		} else {
			Log.i("twh5", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
			initSDK(savedInstanceState);
		}
	}
	private void requestPermissons(Bundle savedInstanceState){
		// An empty list means every permission is already granted. Otherwise only the missing ones
		// are requested, and initSDK waits for onRequestPermissionsResult.
		if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
			initSDK(savedInstanceState);
		} else  {//请求权限方法
			String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
			ActivityCompat.requestPermissions(EltatorH5GameActivity.this, permissions, MY_PERMISSION_REQUEST_CODE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TwAPI.getInstance().onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back on key down after the SDK exit request.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("eltator","onkeydown");
			TwAPI.getInstance().exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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


	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSION_REQUEST_CODE = 1;

	/**
	 * Checked on M and later; all three must be granted before the SDK starts.
	 */
	String[] permissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE };

	/**
	 * Filled by checkNeedPermissionState and read by requestPermissons.
	 */
	List<String> mPermissionList = new ArrayList<>();

	@TargetApi(Build.VERSION_CODES.M)
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case MY_PERMISSION_REQUEST_CODE:
				// initSDK runs only if the results are non-empty and all granted, and it gets null
				// rather than the saved state. A single denial shows a toast and skips init for
				// this run. An empty result array, which comes from an interrupted request, also
				// skips init.
				boolean allGranted = true;
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED){//如果有没有被允许的权限
						Toast.makeText(EltatorH5GameActivity.this, "请前往设置权限界面批准权限再重启游戏", Toast.LENGTH_LONG).show();
						allGranted = false;
						break;
					}
				}
				if (allGranted && grantResults.length > 0) {
					initSDK(null);
				}
				break;
			default:
				break;
		}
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

	class StartGame implements Runnable {

		@Override
		public void run() {
			// Runs on the UI thread via delaylogin; the result arrives in onLoginResult.
			TwAPI.getInstance().login(EltatorH5GameActivity.this);
		}
	}

}
