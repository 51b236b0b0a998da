/*
 * Drives the channel person center end to end under Robolectric. Each test registers a fresh
 * account with the one-click register in the login dialog, taps the float ball, and builds the
 * center activity from the intent that tap started. The test then works the center's pages by
 * resource-id name through the static helpers, and waits with AppDriver.waitFor for
 * GameServerStub's answers to show up in views, toasts or the log. A rise in tokens() marks a
 * finished login. The center controller is kept in a field so that closeCenter can destroy it
 * after each test.
 */
package com.eltator.mobile;

import static com.eltator.mobile.AppDriver.shown;
import static com.eltator.mobile.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.eltator.stub.GameServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel person center and account tools: on the channel setting, after a channel login of a fresh
 * account, the float ball opens the person center, whose pages talk to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCenterTest {

    /**
     * The game's launched activity, set by openLoginDialog; resource lookups and the intents it
     * started are read through it.
     */
    private Activity main;
    /**
     * Read from the register form by loginNewAccount, so that the password test can log in with
     * the old and new values later.
     */
    private String account, password;
    /**
     * Controller of the center built by openCenter; it stays null in tests that never open the
     * center, and closeCenter then skips it.
     */
    private ActivityController<TwChangeCenterView> center;

    @Test
    public void floatBallOpensTheAccountsHomepageAndMessagesKeepTheirReadStateOnTheServer() {
        loginNewAccount();
        openCenter();
        assertEquals(account, text("jyw_personcenter_account"));
        waitFor(() -> shown("jyw_personcenter_msg_red") != null); // the server holds unread messages

        click("jyw_personcenter_msg");
        // The message list fills only after the server answers, so the test waits for its first
        // row before reading from it.
        waitFor(() -> messageRow() != null);
        assertEquals(View.VISIBLE, messageRow().findViewById(id("jyw_img_msg_unread")).getVisibility());
        String content = ((TextView) messageRow().findViewById(id("jyw_tv_msg_content"))).getText().toString();
        ListView list = shown("jyw_listview_fragment_msg");
        // Clicks the first row (position 0, id 0); the detail page must then show the same content
        // that the row showed.
        list.performItemClick(messageRow(), 0, 0);
        waitFor(() -> shown("jyw_tv_msg_content_detail") != null);
        assertEquals(content, text("jyw_tv_msg_content_detail").trim());

        click("jyw_tv_msg_back_detail");
        // Back on the list, the row is drawn again from the server's data, so the unread mark
        // disappears only once the server has stored the read.
        waitFor(() -> messageRow() != null && messageRow().findViewById(id("jyw_img_msg_unread")).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSecondClaimOfAGiftCodeIsRefused() {
        loginNewAccount();
        openCenter();
        click("jyw_personcenter_gift");
        waitFor(() -> shown("jyw_btn_getgift") != null);
        // The remaining count is read before the claim; only its digits are used later.
        String left = text("jyw_tv_gift_surplus");
        click("jyw_btn_getgift");
        String getting = main.getString(id("string", "jyw_gift_getting_code"));
        // The popup first shows the "getting code" string resource, so the claim is done once that
        // text is replaced.
        waitFor(() -> !getting.equals(text("jyw_gift_pop_code")));
        assertTrue(text("jyw_gift_pop_code").matches("[A-Z0-9]+"));
        // the list is fetched again: the server counts the claim
        int claimed = Integer.parseInt(left.replaceAll("\\D", "")) - 1;
        // For example, a surplus text whose digits read 12 before the claim gives claimed 11, and
        // the test waits until the refetched list shows 11.
        waitFor(() -> Integer.parseInt(text("jyw_tv_gift_surplus").replaceAll("\\D", "")) == claimed);
        assertEquals("已领取", text("jyw_btn_getgift"));
        // A claimed gift's button shows the claimed label and can't be pressed again.
        assertFalse(shownView("jyw_btn_getgift").isEnabled());
        click("jyw_gift_pop_close");

        // claimed gifts: the detail's button asks for the code again
        click("jyw_rbtn_gift_alreadygift");
        // A fresh account has claimed exactly the one gift above, so the claimed tab must list one
        // row.
        waitFor(() -> shown("jyw_listview_fragment_gift") != null && AppDriver.<ListView>shown("jyw_listview_fragment_gift").getCount() == 1);
        ListView gifts = shown("jyw_listview_fragment_gift");
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        waitFor(() -> shown("jyw_btn_lookforgamecode_port") != null);
        click("jyw_btn_lookforgamecode_port");
        // Asking again from the detail page gets the server's refusal text in the code popup
        // instead of a code.
        waitFor(() -> "您已领取过该礼包".equals(text("jyw_gift_pop_code")));
    }

    @Test
    public void bindPhoneRefusesAWrongCodeAndBindsWithTheSentOne() {
        loginNewAccount();
        openCenter();
        // A freshly registered account starts with no phone bound.
        assertEquals("未绑定", text("jyw_personal_center_changebindphone_status"));
        click("jyw_personal_center_changebindphone_layout");
        String phone = AppDriver.newPhone();
        type("jyw_bindingphone_phone_edit", phone);
        click("jyw_bindingphone_phone_Btn");
        // The code is read from GameServerStub only after the toast appears, because the server
        // records it when the send request arrives.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = GameServerStub.phoneCode(phone);

        // Picks a code that surely differs from the one sent: if the sent code is 123456 it types
        // 654321, otherwise 123456.
        type("jyw_bindingphone_code_edit", code.equals("123456") ? "654321" : "123456");
        click("jyw_bindingphone_code_btn");
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, the bind page must still be open.
        assertNotNull("still on the bind page", shown("jyw_bindingphone_code_btn"));

        type("jyw_bindingphone_code_edit", code);
        click("jyw_bindingphone_code_btn");
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已绑定", text("jyw_personal_center_changebindphone_status"));
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneIsRefused() {
        loginNewAccount();
        // The center activity is kept so that back can be pressed on it and its finishing checked.
        Activity center = openCenter();
        click("jyw_personal_center_changepwd_layout");
        type("jyw_changepwd_old_edit", password);
        // The new password is the old one with the prefix n&w+, which adds symbols to it.
        type("jyw_changepwd_new_edit", "n&w+" + password);
        click("jyw_changepwd_sure_btn");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.pressBack(center);
        assertTrue(center.isFinishing());

        // Logs in again from the game's button; the dialog must already hold the account that was
        // just used.
        AppDriver.tapLogin(main);
        waitFor(() -> shown("jyw_account_login_log") != null);
        assertEquals(account, text("jyw_account_login_account"));
        // Snapshots the token and toast counts, so a new toast marks the server's answer and an
        // unchanged token count proves the old password didn't log in.
        int tokens = tokens(), toasts = ShadowToast.shownToastCount();
        type("jyw_account_login_password", password);
        click("jyw_account_login_log");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(tokens, tokens());

        type("jyw_account_login_password", "n&w+" + password);
        click("jyw_account_login_log");
        waitFor(() -> tokens() > tokens);
    }

    @Test
    public void realNameIsVerifiedOverHttps() {
        loginNewAccount();
        openCenter();
        click("jyw_personal_center_fcm_layout");
        type("jyw_fcm_name_edit", "张三");
        type("jyw_fcm_idcard_edit", "11010519491231002X");
        click("jyw_fcm_sure_btn");
        waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        // plainHttpParams gives the parameter names the server received over plain http; the id
        // card number must not be among them.
        assertFalse(GameServerStub.plainHttpParams().contains("idcard"));
    }

    @Test
    public void registerByPhoneOpensFromTheLoginDialogAndLogsTheNewAccountIn() {
        openLoginDialog();
        click("jyw_phonelogin");
        click("jyw_llayout_phoneregister");
        // The register link starts an activity through main, so that intent is taken and started
        // by hand.
        AppDriver.start(shadowOf(main).getNextStartedActivity());
        String phone = AppDriver.newPhone();
        type("jyw_phoneregister_phone_edit", phone);
        click("jyw_phoneregister_code_btn");
        String sent = main.getString(id("string", "jyw_verificationcode_sendsuccess"));
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        type("jyw_phoneregister_code_edit", GameServerStub.phoneCode(phone));
        // The password is "phone" followed by the phone's characters from index 7 on.
        type("jyw_phoneregister_pwd_edit", "phone" + phone.substring(7));
        int tokens = tokens();
        click("jyw_phoneregister_sure_btn");
        waitFor(() -> tokens() > tokens);
        // After the new login, the game screen's user name view shows the registered phone.
        assertEquals(phone, ((TextView) AppDriver.view(main.getWindow().getDecorView(), "tv_username")).getText().toString());
    }

    // ---- helpers

    /** Switches the app to the channel path (ELTATOR_CHANNELID 2), launches it and opens the channel login dialog. */
    private void openLoginDialog() {
        // the SDK keeps its login dialog (made for the game's activity) in a static: drop the one of a former test
        TwLoginControl.clearAllDialog();
        // The channel must be set before launch, since init runs while the activity starts.
        AppDriver.useChannel(2);
        main = AppDriver.launch();
        // Init has to finish, as shown by its log line, before the login button is tapped.
        waitFor(() -> AppDriver.logged("eltator", "init success"));
        AppDriver.tapLogin(main);
        // The server may show a game notice before the login dialog, so the test waits for
        // whichever appears first and closes the notice if it is there.
        waitFor(() -> shown("jyw_game_notice_close") != null || shown("jyw_registeraccount") != null);
        if (shown("jyw_game_notice_close") != null) {
            click("jyw_game_notice_close");
        }
        waitFor(() -> shown("jyw_registeraccount") != null);
    }

    /** A fresh account by one-click register, logged in (token verified, float ball shown). */
    private void loginNewAccount() {
        openLoginDialog();
        click("jyw_registeraccount");
        EditText name = shown("jyw_account_login_account");
        // The one-click register fills the account field only after the server answers.
        waitFor(() -> name.getText().length() > 0);
        account = name.getText().toString();
        password = text("jyw_account_login_password");
        int tokens = tokens();
        click("jyw_account_login_reg");
        // A login counts as done when a new token arrives and the float ball shows; either one
        // alone could come before the other.
        waitFor(() -> tokens() > tokens && shown("jyw_float_ball") != null);
    }

    /** Clicks the float ball and shows the person center it starts, on its homepage. */
    private Activity openCenter() {
        click("jyw_float_ball");
        // setup() takes the center through create, start and resume, so its homepage views exist
        // right after.
        center = Robolectric.buildActivity(TwChangeCenterView.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> shown("jyw_personal_center_changepwd_layout") != null);
        return center.get();
    }

    /** The person center's pages are static fragments: a former test's center must be gone before they show again. */
    @After
    public void closeCenter() {
        if (center != null) {
            // The lifecycle runs in reverse order, so the static fragments are released before the
            // next test builds a center.
            center.pause().stop().destroy();
        }
    }

    private static void click(String name) {
        shownView(name).performClick();
    }

    private static void type(String name, String text) {
        ChannelCenterTest.<EditText>shownView(name).setText(text);
    }

    private static String text(String name) {
        return ChannelCenterTest.<TextView>shownView(name).getText().toString();
    }

    /**
     * The caller picks the view type; a missing view fails the test with the id name in the
     * message.
     */
    private static <T extends View> T shownView(String name) {
        T view = shown(name);
        assertNotNull(name + " shown", view);
        return view;
    }

    private View messageRow() {
        ListView list = shown("jyw_listview_fragment_msg");
        // Null while the list isn't shown, or while it has no child at position 0 yet, which lets
        // waitFor keep polling.
        return list == null ? null : list.getChildAt(0);
    }

    private int id(String name) {
        return id("id", name);
    }

    private int id(String type, String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then yields null.
        return main.getResources().getIdentifier(name, type, main.getPackageName());
    }

    /**
     * Counts every token log line under the app's tag; tests compare the count before and after an
     * action to see whether a new login happened.
     */
    private static int tokens() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("eltator")) {
            n += item.msg.equals("Token received") ? 1 : 0;
        }
        return n;
    }
}
