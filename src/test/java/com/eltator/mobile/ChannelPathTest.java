/*
 * Runs the demo activity on channel 2 under Robolectric and checks the channel flows against
 * GameServerStub: the game notice, account register and login, code and SMS login, the token
 * check, logout and exit. Each test starts with launchOnChannel, which waits for the init log
 * line, and mostly reaches the login dialog through loginDialog, which closes the notice when one
 * is shown first. Views are found by resource-id name through AppDriver and clicked with tap,
 * which drains the main looper so that each click's posted work has run before the next assertion.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridezo.gamesdk.TwControlCenter;
import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.dialog.TwLoginDialog;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.stub.GameServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The channel path: the demo on a channel setting inits, logs in, verifies, logs out and
 * exits through the plugins, JywSDK and the channel SDK, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPathTest {

    /** The channel SDK drops a login call that comes within 3 s of the one before. */
    private Activity main;

    /**
     * Runs before each test, so that no test sees a login dialog kept from an earlier test in the
     * same JVM.
     */
    @Before
    public void freshProcess() {
        // the channel SDK keeps its login dialog in a static; a new process starts without it
        TwLoginControl.clearAllDialog();
    }

    @Test
    public void initShowsTheGameNoticeOfTheServerBeforeTheLoginDialog() {
        launchOnChannel();
        AppDriver.tapLogin(main);
        // The first dialog to show after the login tap is the notice, not the login dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WebView page = AppDriver.view(notice, "jyw_game_notice_web");
        // The notice's web view must have loaded the server's notice page for app 1001.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://www.gamevendor.example/api/h5/notice.php?appid=1001&id="));

        tap(notice, "jyw_game_notice_close");
        // Closing the notice leaves the SDK's login dialog singleton showing.
        assertTrue(TwLoginDialog.getInstance().isShowing());
    }

    @Test
    public void accountLoginRegistersARandomAccountRefusesEmptyOrWrongInputAndOffersHistory() {
        launchOnChannel();
        View dialog = loginDialog();
        tap(dialog, "jyw_alreadyaccount");
        tap(dialog, "jyw_account_login_log");
        // With both fields empty, the login is refused with a toast and the dialog stays open.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(TwLoginDialog.getInstance().isShowing());

        // one-click register: the server's random account, a screenshot of it, then its login
        tap(dialog, "jyw_registeraccount");
        EditText account = AppDriver.view(dialog, "jyw_account_login_account");
        EditText password = AppDriver.view(dialog, "jyw_account_login_password");
        AppDriver.waitFor(() -> account.length() > 0);
        String name = account.getText().toString();
        String pwd = password.getText().toString();
        // The generated password must not appear in any log line under that tag.
        assertFalse(AppDriver.logged("twh5", pwd));
        tap(dialog, "jyw_account_login_reg");
        AppDriver.waitFor(() -> name.equals(shownUser()));
        Intent scan = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps the last media-scanner broadcast, the one sent for the screenshot of the new
            // account.
            scan = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? sent : scan;
        }
        File shot = new File(scan.getData().getPath());
        // The screenshot must be a non-empty PNG file.
        assertTrue(shot.getName().endsWith(".png") && shot.length() > 0);
        // the game's user is the one the server verified for the channel's session
        TwUser user = TWSDK.getInstance().getUser();
        assertEquals(name, user.getUsername());
        // The game's user id must equal the uid in the SDK's session, compared as text.
        assertEquals(TwBaseInfo.gSessionObj.getUid(), String.valueOf(user.getUserID()));

        // the next login offers the account: filled in, and in the history list
        loginDialog();
        assertEquals(name, account.getText().toString());
        // Appending x makes the password wrong; the server's refusal keeps the dialog open.
        password.setText(pwd + "x");
        tap(dialog, "jyw_account_login_log");
        AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TwLoginDialog.getInstance().isShowing());

        tap(dialog, "jyw_login_del_account");
        tap(dialog, "jyw_account_login_more");
        // The history list is the content of the latest popup window, and it holds just the one
        // account.
        ListView history = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, history.getAdapter().getCount());
        // the rows number their views by position
        TextView entry = (TextView) ((ViewGroup) history.getAdapter().getView(0, null, history)).getChildAt(0);
        assertEquals(name, entry.getText().toString());
        // Choosing the entry fills the password field from the history.
        entry.performClick();
        // the password is kept as its MD5, which logs in as a hashed password
        assertEquals(MD5.getMD5String(pwd), password.getText().toString());
        tap(dialog, "jyw_account_login_log");
        // A user whose token differs from the first login's token proves a second, new login.
        AppDriver.waitFor(() -> TWSDK.getInstance().getUser() != null && !user.getToken().equals(TWSDK.getInstance().getUser().getToken()));
        assertFalse(TwLoginDialog.getInstance().isShowing());
        // neither the password nor the login's extension for the token check went over plain http
        assertFalse(GameServerStub.plainHttpParams().contains("pwd") || GameServerStub.plainHttpParams().contains("extension"));
    }

    /** The control center holds one dialog: a new one cancels the one it held. */
    @Test
    public void aNewControlCenterDialogCancelsTheOneItHeld() {
        launchOnChannel();
        Dialog held = new Dialog(main);
        TwControlCenter.getInstance().setmDialog(held);
        held.show();
        TwControlCenter.getInstance().setmDialog(new Dialog(main));
        assertFalse(held.isShowing());
    }

    @Test
    public void smsLoginAsksSendSmsSendsOneSmsAndLogsInThePhoneThatSentIt() {
        launchOnChannel();
        View dialog = loginDialog();
        tap(dialog, "jyw_phonelogin");
        tap(dialog, "jyw_img_entermoment");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.SEND_SMS}, asked.requestedPermissions);
        // A denied answer must send no SMS.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // a cancelled request answers with empty arrays: no SMS either
        main.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Tapping again asks for the permission again, giving a fresh request code.
        tap(dialog, "jyw_img_entermoment");
        asked = shadowOf(main).getLastRequestedPermission();
        // The permission is granted in the shadow app before the result arrives, so the SDK's own
        // permission check also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SMS must go to the fixed up-link number.
        assertEquals("10690001001", sms.getDestinationAddress());
        // the up-link reaches the server as a gateway hands it on; the SDK is asking for it meanwhile
        String phone = AppDriver.newPhone();
        GameServerStub.receiveSms(phone, sms.getText());
        // The phone that sent the SMS ends up as the shown user.
        AppDriver.waitFor(() -> phone.equals(shownUser()));
    }

    @Test
    public void codeLoginNeedsACodeCountsDownAndLogsThePhoneIn() {
        launchOnChannel();
        View dialog = loginDialog();
        tap(dialog, "jyw_phonelogin");
        tap(dialog, "jyw_account_login_log");
        // The code login is refused until a code has been requested.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        Button resend = AppDriver.view(dialog, "jyw_btn_getverificationcode");
        // The button's label is kept so the test can check that it returns once the countdown
        // ends.
        String label = resend.getText().toString();
        loginByCode(dialog);
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒后重发"));
        // Advances the main looper's clock by 60 seconds, which must be enough for the whole
        // countdown to run out.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals(label, resend.getText().toString());
    }

    @Test
    public void tokenVerifyRefusesASessionTheServerDidNotIssue() {
        launchOnChannel();
        // A login result whose session GameServerStub never issued.
        TWSDK.getInstance().onLoginResult("{\"openid\":\"nobody\",\"uid\":\"1\",\"sessionid\":\"forged\",\"uuid\":\"x\","
                + "\"agent_id\":\"1\",\"site_id\":\"1\",\"platflag\":\"1\"}");
        // Polls the server's log entries until one has a "log" value containing the token failure
        // message.
        AppDriver.waitFor(() -> {
            for (Map<String, String> log : GameServerStub.logs()) {
                if (log.getOrDefault("log", "").contains("get Token fail")) {
                    return true;
                }
            }
            return false;
        });
        assertNull(TWSDK.getInstance().getUser());
        // The refused session leaves no user, and the screen shows the logged-out label.
        assertEquals("未登录", shownUser());
    }

    @Test
    public void logoutReachesTheGameAndTheExitDialogsAnswersKeepOrEndIt() {
        launchOnChannel();
        loginByCode(loginDialog());
        // Logs out through the game's button after a code login.
        AppDriver.view(main.getWindow().getDecorView(), "btn_logout").performClick();
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "logout success"));
        assertEquals("未登录", shownUser());
        assertNull(TWSDK.getInstance().getUser());

        AppDriver.pressBack(main);
        // Back opens the exit dialog as a fragment tagged with its title; cancel removes it and
        // keeps the activity.
        tap(AppDriver.dialog(main, "退出确认"), "jyw_exit_cancel");
        assertNull(main.getFragmentManager().findFragmentByTag("退出确认"));
        assertFalse(main.isFinishing());

        AppDriver.pressBack(main);
        View exit = AppDriver.dialog(main, "退出确认");
        // exitStatusOf gives the exit status reported while the confirm click runs; it must be 0,
        // and the activity must be finishing.
        Integer status = AppDriver.exitStatusOf(() -> AppDriver.view(exit, "jyw_exit_sure").performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(main.isFinishing());
    }

    private void launchOnChannel() {
        AppDriver.useChannel(2);
        main = AppDriver.launch();
        // Launch counts as done only once init has logged success.
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "init success"));
    }

    /** Taps the game's login, closes the game notice if the server shows one, returns the login dialog. */
    private View loginDialog() {
        AppDriver.tapLogin(main);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        // A latest dialog that isn't the login dialog is the notice, which is closed first.
        if (!(shown instanceof TwLoginDialog)) {
            tap(shown.getWindow().getDecorView(), "jyw_game_notice_close");
        }
        assertTrue(TwLoginDialog.getInstance().isShowing());
        return TwLoginDialog.getInstance().getWindow().getDecorView();
    }

    /** Logs a fresh phone in with the code the server sent to it; returns the phone. */
    private String loginByCode(View dialog) {
        String phone = AppDriver.newPhone();
        // Makes sure the phone tab is selected before the phone number is typed.
        tap(dialog, "jyw_phonelogin");
        ((EditText) AppDriver.view(dialog, "jyw_phonenum_input")).setText(phone);
        View resend = AppDriver.view(dialog, "jyw_btn_getverificationcode");
        resend.performClick();
        // the countdown starts once the SDK has the server's answer
        AppDriver.waitFor(() -> !resend.isEnabled());
        ((EditText) AppDriver.view(dialog, "jyw_verificationcode_input")).setText(GameServerStub.phoneCode(phone));
        tap(dialog, "jyw_account_login_log");
        // The login is done when the game screen shows the phone as its user.
        AppDriver.waitFor(() -> phone.equals(shownUser()));
        return phone;
    }

    private String shownUser() {
        return ((TextView) AppDriver.view(main.getWindow().getDecorView(), "tv_username")).getText().toString();
    }

    private static void tap(View root, String id) {
        AppDriver.view(root, id).performClick();
        // Runs the main looper's queued work so that the click's posted effects happen before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
