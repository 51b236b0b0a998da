/*
 * Drives the demo on channel 1 through the SDK's account dialogs against GameServerStub. It covers
 * quick register, password login, remembered accounts, password reset by phone code, logout, and
 * the quick register's empty-account check. Each test starts through launch, which clears
 * ShadowLog so that log checks see only that launch. Most tests first call register, whose
 * returned name and password later steps type back in. click waits after every tap, and
 * leaveTheApp finishes every activity after each test.
 */
package com.eltator.mobile;

import static com.eltator.mobile.AppDriver.dialog;
import static com.eltator.mobile.AppDriver.showing;
import static com.eltator.mobile.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridezo.gamesdk.net.service.LoginService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TWVerify;
import com.eltator.stub.GameServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The official account path of the demo (channel 1): the SDK's own dialogs opened by the demo's
 * login button, against the server stand-in. A "next launch" finishes the activities and
 * launches again in the same process: the SDK singletons and the saved account stay.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {

    @After
    public void leaveTheApp() {
        // Finishes every activity so the next test starts from a fresh launch.
        AppDriver.finishAll();
    }

    @Test
    public void quickRegisterMakesAnAccountAndLogsItIn() {
        Activity main = launch();
        String[] account = register(main, false);
        assertEquals(account[0], TWSDK.getInstance().getUser().getUsername());
        // The login does not write the user's token to the "eltator" log.
        assertFalse(AppDriver.logged("eltator", TWSDK.getInstance().getUser().getToken()));
        List<String> tip = new ArrayList<>();
        // Collects the visible texts of the sign dialog into tip.
        AppDriver.visibleTexts(dialog(main, "SignDialog"), tip);
        assertTrue(tip.toString(), tip.contains("账号：" + account[0]) && tip.contains("密码：" + account[1]));
        // the demo's EltatorLoginTask records the login with the server
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "login log result : 1"));
    }

    @Test
    public void loginWithThePasswordAfterAWrongOneIsRefused() {
        String[] account = register(launch(), false);
        // Finishing and launching again is the next launch in the same process.
        AppDriver.finishAll();
        Activity main = launch();
        click(main.getWindow().getDecorView(), "btn_login");
        View login = dialog(main, "logindialog");
        type(login, "eltator_account_login_account", account[0]);
        // The wrong password is the real one with "x" appended.
        type(login, "eltator_account_login_password", account[1] + "x");
        click(login, "eltator_btn_login_account");
        AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the login dialog open and the demo showing no user.
        assertTrue(showing(main, "logindialog"));
        assertEquals("未登录", userName(main));

        // The same still-open dialog is reused for the right password.
        type(login, "eltator_account_login_password", account[1]);
        click(login, "eltator_btn_login_account");
        AppDriver.waitFor(() -> account[0].equals(userName(main)));
        assertFalse(showing(main, "logindialog"));
    }

    @Test
    public void nextLaunchOffersTheRememberedAccountAndLogsItInByItself() {
        // Registered with auto login on, so the next launch offers the account in a loading
        // dialog.
        String[] account = register(launch(), true);
        AppDriver.finishAll();

        // the loading dialog's way out: switch account opens the login dialog, which offers the account
        Activity main = launch();
        click(main.getWindow().getDecorView(), "btn_login");
        // The loading dialog is looked up under the activity's simple name.
        View loading = dialog(main, main.getClass().getSimpleName());
        assertTrue(text(loading, "eltator_tv_loading_text").contains(account[0]));
        click(loading, "eltator_btn_swi_account");
        View login = dialog(main, "logindialog");
        // Switching account closes the loading dialog.
        assertFalse(showing(main, main.getClass().getSimpleName()));
        assertEquals(account[0], text(login, "eltator_account_login_account"));
        assertEquals(account[1], text(login, "eltator_account_login_password"));
        click(login, "eltator_account_login_more");
        // rows of the history popup renumber their view ids: header, row, footer; in a row: mark, name, delete
        ViewGroup history = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 is the first account row, after the header.
        ViewGroup row = (ViewGroup) history.getChildAt(1);
        assertEquals(account[0], ((TextView) row.getChildAt(1)).getText().toString());
        // Deleting the row also clears the dialog's fields.
        row.getChildAt(2).performClick();
        assertEquals("", text(login, "eltator_account_login_account"));
        assertEquals("", text(login, "eltator_account_login_password"));
        // Logging in by hand again remembers the account for the last launch below.
        type(login, "eltator_account_login_account", account[0]);
        type(login, "eltator_account_login_password", account[1]);
        click(login, "eltator_btn_login_account");
        AppDriver.waitFor(() -> account[0].equals(userName(main)));
        AppDriver.finishAll();

        // left alone, the loading dialog logs the remembered account in
        Activity next = launch();
        click(next.getWindow().getDecorView(), "btn_login");
        // Only waits for the loading dialog to appear; nothing in it is tapped.
        dialog(next, next.getClass().getSimpleName());
        AppDriver.waitFor(() -> account[0].equals(userName(next)));
    }

    @Test
    public void forgotPasswordResetsThePasswordByTheCodeSentToTheBoundPhone() throws Exception {
        String[] account = register(launch(), false);
        // bind a phone to the account, as the channel person center does
        String phone = AppDriver.newPhone();
        // The session of the account just registered.
        String sessionid = TwBaseInfo.gSessionObj.getSessionid();
        LoginService service = new LoginService();
        // A result of 1 means the bound phone's code was sent and then accepted.
        assertEquals(1, service.bindPhoneCode(account[0], TwBaseInfo.gAppId, phone, sessionid));
        assertEquals(1, service.bindPhone(TwBaseInfo.gAppId, GameServerStub.phoneCode(phone), sessionid));
        AppDriver.finishAll();

        Activity main = launch();
        click(main.getWindow().getDecorView(), "btn_login");
        View login = dialog(main, "logindialog");
        click(login, "eltator_login_forget_password");
        View forget = dialog(main, "twForgetPsdDialog");
        type(forget, "eltator_input_account", account[0]);
        // A number other than the bound one, which must be refused.
        type(forget, "eltator_input_phone", "13800000000");
        click(forget, "eltator_btn_submit");
        AppDriver.waitFor(() -> "手机号码与账号绑定的不一致".equals(ShadowToast.getTextOfLatestToast()));
        // The set-password button stays hidden until a code has been sent.
        assertFalse(AppDriver.view(forget, "eltator_btn_set_psd").isShown());

        type(forget, "eltator_input_phone", phone);
        click(forget, "eltator_btn_submit");
        AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        click(forget, "eltator_btn_set_psd");
        // Pressed with empty fields, so only the prompt toast shows.
        assertEquals("请输入验证码和新密码", ShadowToast.getTextOfLatestToast());
        String code = GameServerStub.phoneCode(phone);
        // A code that cannot match: 654321 if the real code is 123456, otherwise 123456.
        type(forget, "eltator_forgetpwd_code_edit", code.equals("123456") ? "654321" : "123456");
        type(forget, "eltator_input_newpsd", "newpass88");
        click(forget, "eltator_btn_set_psd");
        AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(showing(main, "twForgetPsdDialog"));
        type(forget, "eltator_forgetpwd_code_edit", code);
        click(forget, "eltator_btn_set_psd");
        AppDriver.waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(showing(main, "twForgetPsdDialog"));

        // The login dialog stays under the reset dialog, so its fields are typed again.
        type(login, "eltator_account_login_account", account[0]);
        type(login, "eltator_account_login_password", account[1]);
        click(login, "eltator_btn_login_account");
        // The old password is now refused.
        AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未登录", userName(main));
        type(login, "eltator_account_login_password", "newpass88");
        click(login, "eltator_btn_login_account");
        AppDriver.waitFor(() -> account[0].equals(userName(main)));
    }

    @Test
    public void logoutEndsTheSessionAndTheLoginDialogLogsInAgain() {
        Activity main = launch();
        String[] account = register(main, false);
        // The session JSON is built from gSessionObj, so it is the session of the account just
        // registered.
        String session = "{\"sessionid\":\"" + TwBaseInfo.gSessionObj.getSessionid() + "\",\"uid\":\"" + TwBaseInfo.gSessionObj.getUid() + "\"}";
        assertTrue(TWVerify.auth(main, session).isSuc());

        click(main.getWindow().getDecorView(), "btn_logout");
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "logout success"));
        assertEquals("未登录", userName(main));
        assertNull(TWSDK.getInstance().getUser());
        // The same session no longer verifies after logout.
        assertFalse(TWVerify.auth(main, session).isSuc());

        click(main.getWindow().getDecorView(), "btn_login");
        // Pressed without typing, so the login succeeds only if the dialog's fields already hold
        // the account.
        click(dialog(main, "logindialog"), "eltator_btn_login_account");
        AppDriver.waitFor(() -> account[0].equals(userName(main)));
    }

    /** The code's own empty-field check is the quick register's; the login fields have none. */
    @Test
    public void registerWithoutAnAccountIsRefusedByTheDialog() {
        Activity main = launch();
        click(main.getWindow().getDecorView(), "btn_login");
        View login = dialog(main, "logindialog");
        // Switches the dialog to register and submits before any account has been fetched.
        click(login, "eltator_tv_registeraccount");
        click(login, "eltator_account_login_reg");
        assertEquals("未获取账号", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(main, "logindialog"));
        assertEquals("未登录", userName(main));
    }

    // ---- steps

    private static Activity launch() {
        // Clears earlier launches' lines so that "init success" and later checks see only this
        // launch.
        ShadowLog.clear();
        Activity main = AppDriver.launch();
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "init success"));
        return main;
    }

    /** Registers a new account by the login dialog's quick register; returns its name and password. */
    private static String[] register(Activity main, boolean autoLogin) {
        click(main.getWindow().getDecorView(), "btn_login");
        String[] account = AppDriver.quickRegister(main, autoLogin);
        // The registration counts as done once the demo's user label shows the new name.
        AppDriver.waitFor(() -> account[0].equals(userName(main)));
        return account;
    }

    private static String userName(Activity main) {
        return text(main.getWindow().getDecorView(), "tv_username");
    }

    private static void click(View root, String id) {
        AppDriver.view(root, id).performClick();
        // The always-true wait gives the tap's queued work a pass through AppDriver.waitFor before
        // the next step reads the screen.
        AppDriver.waitFor(() -> true);
    }

    private static void type(View root, String id, String text) {
        ((EditText) AppDriver.view(root, id)).setText(text);
    }
}
