/*
 * Hosts a sample screen that connects a game to the TwAPI singleton. onCreate inflates the layout,
 * looks up its views by name, forces landscape and calls initSDK with a callback that updates the
 * user-name label and reacts to exit, login, logout and pay results. Four controls start login, a
 * fixed sample payment, a role-data submission and logout. Each other lifecycle and result
 * override calls super and then passes the same arguments to TwAPI, so the SDK follows the
 * activity's state. Back presses call TwAPI.exit, whose callback shows the quit dialog.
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
public class EltatorSDKMainActivity extends Activity {


    /**
     * Written by the login and logout callbacks; it is looked up before initSDK is called, so
     * those callbacks find it set.
     */
    private TextView mTvUserName;
    private Button mBtnLogin;
    /**
     * The pay control is an ImageView rather than a Button; a View click listener works the same
     * on either.
     */
    private ImageView mIvPay;
    private Button mBtnCreateRole;
    private Button mBtnLogout;

    /**
     * Builds a fixed sample order (one item at price 1, 100 coins) and hands it to TwAPI.pay; the
     * outcome comes back later through onPayResult, not as a return value.
     */
    private void pay() {
        //该示例仅供参考
        TWPayParams params = new TWPayParams();
        params.setBuyNum(1);
        params.setCoinNum(100);
        // The extension is the millisecond clock as a decimal string, so taps in different
        // milliseconds send different values.
        params.setExtension(System.currentTimeMillis() + "");
        params.setPrice(1);
        params.setProductId("1");
        params.setProductName("元宝");
        params.setProductDesc("购买100元宝");
        params.setRoleId("1");
        params.setRoleLevel(1);
        params.setRoleName("测试角色名");
        params.setServerId("1");
        params.setServerName("测试服务器");
        params.setVip("vip1");

        //调用支付的方式
        TwAPI.getInstance().pay(this, params);
    }

    /**
     * Sends fixed role and guild data to TwAPI.submitExtendData; nothing in this class handles a
     * response to it.
     */
    private void submitExtendData() {
        //该示例仅供参考
        TWUserExtraData extraData = new TWUserExtraData();
        extraData.setDataType(2);//数据类型

        extraData.setServerID("1");
        extraData.setServerName("服务器名称");
        extraData.setRoleName("角色名名称");

        extraData.setRoleLevel("1");
        extraData.setRoleID("123456789");
        extraData.setMoneyNum("0");

        //创角时间(单位 秒)
        extraData.setRoleCreateTime(System.currentTimeMillis() / 1000);

        //帮派Id
        extraData.setGuildId("GH10001");

        //帮派名称
        extraData.setGuildName("公会名称");

        //帮派等级
        extraData.setGuildLevel("100");

        //帮派会长名
        extraData.setGuildLeader("公会会长名");

        //帮派战力
        extraData.setPower(123123);

        //角色职业Id
        extraData.setProfessionid(123);

        //角色职业名称
        extraData.setProfession("职业名称");

        //玩家性别
        extraData.setGender("性别");

        //角色职业称号Id
        extraData.setProfessionroleid(123);

        //角色职业称号名称
        extraData.setProfessionrolename("职业称号");

        //Vip等级
        extraData.setVip(9);

        //帮派称号Id
        extraData.setGuildroleid(123);

        //帮派称号名称
        extraData.setGuildrolename("帮派称号名称");

        // The role create time set above is milliseconds divided by 1000 with integer division, so
        // 1234567 ms becomes 1234 s.
        TwAPI.getInstance().submitExtendData(this, extraData);
    }


    /**
     * Every request code is passed on to TwAPI, including codes this class never started itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发给账号中心
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity stays; the exit confirmation decides whether it finishes.
        //退出账号中心
        TwAPI.getInstance().exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //转发给账号中心
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent-navigation flag is added before super.onCreate and setContentView, so
        // the window has it before any content is laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime with getIdentifier; a name that is
        // not in the package yields id 0 instead of a compile error.
        setContentView(getResources().getIdentifier("tw_home", "layout", getPackageName()));

        mBtnLogin = (Button) findViewById(getResources().getIdentifier("btn_login", "id", getPackageName()));
        mIvPay = (ImageView) findViewById(getResources().getIdentifier("tv_pay", "id", getPackageName()));
        mTvUserName = (TextView) findViewById(getResources().getIdentifier("tv_username", "id", getPackageName()));
        mBtnCreateRole = (Button) findViewById(getResources().getIdentifier("btn_createRole", "id", getPackageName()));
        mBtnLogout = (Button) findViewById(getResources().getIdentifier("btn_logout", "id", getPackageName()));

        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_LANDSCAPE); //强制修改游戏屏幕方向

        // initSDK receives this activity, the saved-state bundle (null on a first launch,
        // otherwise what onSaveInstanceState wrote) and the callback object the SDK calls later.
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {

            @Override
            public void onExitResult(boolean needKill) {
                //账号中心退出接口，此处模拟游戏内的退出确认框

                AlertDialog.Builder builder = new AlertDialog.Builder(EltatorSDKMainActivity.this);

                builder.setTitle("模拟游戏退出确认框");
                builder.setMessage("仅是模拟，需改成游戏对话框");
                // Cancelable, so tapping outside or pressing back closes it and play continues,
                // just like the continue button.
                builder.setCancelable(true);
                // The empty listener leaves only the dialog's own dismissal, so choosing continue
                // changes nothing else.
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish asks the activity to close, then System.exit(0) ends the whole
                        // process right away.
                        finish();
                        System.exit(0);
                    }
                });

                builder.show();
            }

            @Override
            public void onInitResult(int result) {
                //账号中心初始化接口
                Log.i("eltator", "init success");
            }

            @Override
            public void onLoginResult(TwUser userinfo) {
                //账号中心登录接口，登陆成功后返回用户信息
                Log.i("eltator", "time : " + System.currentTimeMillis());
                // The label shows the name from the SDK's user object; logout puts the
                // not-logged-in text back.
                mTvUserName.setText(userinfo.getUsername());

                Log.i("eltator", "Token received");
                Log.i("eltator", "userid : " + userinfo.getUserID());
                // A new EltatorLoginTask is started on every login result, with no arguments.
                new EltatorLoginTask().execute(new Void[0]);
            }

            @Override
            public void onLogoutResult(int res) {
                //账号中心登出接口
                mTvUserName.setText("未登录");
                // res is not read, so every logout result resets the label the same way.
                Log.i("eltator", "logout success");
            }

            @Override
            public void onPayResult(int result) {
                //账号中心支付接口，根据返回的结果，判断是否成功
                switch (result) {
                    // Codes other than 33, 11 and 10 match no case and are not logged.
                    case 33:
                        //支付过程被用户取消
                            Log.i("eltator", "pay cancel");
                        break;
                    case 11:
                        // 支付失败
                            Log.i("eltator", "pay fail");
                        break;
                    case 10:
                        //支付成功
                            Log.i("eltator", "pay success");
                        break;
                }
            }
        });

        //登录
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only starts the login flow; the user arrives later through onLoginResult.
                TwAPI.getInstance().login(EltatorSDKMainActivity.this);
            }
        });

        mIvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });

        mBtnCreateRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitExtendData();
            }
        });

        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes only when onLogoutResult runs, not when this call returns.
                TwAPI.getInstance().logout(EltatorSDKMainActivity.this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // super runs first, then the SDK gets its own teardown call.
        super.onDestroy();
        //账号中心的生命周期方法
        TwAPI.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls exit directly here, without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出账号中心
            TwAPI.getInstance().exit(this);
        }

        // Returning false reports the key event as not consumed.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //账号中心的生命周期方法
        TwAPI.getInstance().onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //账号中心的生命周期方法
        TwAPI.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //账号中心的生命周期方法
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //账号中心的生命周期方法
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //账号中心的生命周期方法
        TwAPI.getInstance().onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TwAPI writes into the same bundle the activity saves, so on recreation it comes back
        // through savedInstanceState to initSDK.
        super.onSaveInstanceState(outState);
        //账号中心的生命周期方法
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //账号中心的生命周期方法
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //账号中心的生命周期方法
        TwAPI.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are the one forwarded callback here without a comment of its own; it
        // follows the same super-then-SDK order.
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
