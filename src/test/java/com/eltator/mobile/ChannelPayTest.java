/*
 * Drives the demo app under Robolectric on channel 2, logging in by phone code through the
 * channel's login dialog before each test. Each test then presses the demo's pay button to open
 * the pay frame and follows the chosen pay kind to the lines the game logs for the pay result. The
 * setup and every test share the main field. openPayFrame is called only after the setup's login
 * has put the phone number into the user label. Results are counted from the "eltator" log tag by
 * heard. Orders are read back from GameServerStub by the id that the connect SDK's pay params hold
 * after the sure button is pressed.
 */
package com.eltator.mobile;

import static com.eltator.mobile.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.widget.TwChangeCenterView;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.stub.GameServerStub;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The channel pay center: the demo's pay button on the channel setting, after a channel
 * login, through the pay frame and the billing stand-ins to the game's pay callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    /**
     * The demo's main activity, launched by the setup and used by openPayFrame to reach the pay
     * button.
     */
    private Activity main;

    @Before
    public void logInOnTheChannel() {
        // the channel SDK keeps its login dialog in a static; a new process starts without it
        TwLoginControl.clearAllDialog();
        // Chosen before AppDriver.launch so that the launched app runs with channel 2.
        AppDriver.useChannel(2);
        main = AppDriver.launch();
        // The login button is tapped only once the SDK has logged "init success".
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "init success"));
        AppDriver.tapLogin(main);
        // The first dialog that shows may be a notice rather than the login dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        View close = AppDriver.view(notice.getWindow().getDecorView(), "jyw_game_notice_close");
        // If the notice has no close button, the dialog already showing is taken as the login
        // dialog.
        if (close != null) {
            close.performClick();
            // Comparing with notice stops the wait from passing on the notice itself before it is
            // dismissed.
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
        }
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A fresh number from AppDriver; its verification code is read back from GameServerStub
        // after the sent toast.
        String phone = AppDriver.newPhone();
        AppDriver.view(login, "jyw_phonelogin").performClick();
        ((EditText) AppDriver.view(login, "jyw_phonenum_input")).setText(phone);
        AppDriver.view(login, "jyw_btn_getverificationcode").performClick();
        // The code is asked of GameServerStub only after this toast, so the server has made it by
        // then.
        AppDriver.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) AppDriver.view(login, "jyw_verificationcode_input")).setText(GameServerStub.phoneCode(phone));
        AppDriver.view(login, "jyw_account_login_log").performClick();
        // The login counts as done once the demo's user label shows the phone number.
        TextView shownUser = AppDriver.view(main.getWindow().getDecorView(), "tv_username");
        AppDriver.waitFor(() -> phone.equals(shownUser.getText().toString()));
    }

    /** Presses the demo's pay button and starts the pay frame (page 9001) that the order leads to. */
    private Activity openPayFrame() {
        AppDriver.view(main.getWindow().getDecorView(), "tv_pay").performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still receives it.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TwChangeCenterView.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so a frame started without the id
        // fails here.
        assertEquals(9001, next.getIntExtra("id", 0));
        return AppDriver.start(next);
    }

    /**
     * Counts "eltator" log lines equal to text. ShadowLog keeps lines for the whole test, so
     * counts only grow: the loop below expects 1, then 2, then 3 "pay fail" lines.
     */
    private static int heard(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("eltator")) {
            count += item.msg.equals(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eachPayKindOrdersOnTheServerAndTheUnpaidAnswerReachesTheGameAsAFailure() {
        // Both wallet packages are put into the shadow package manager before any pay kind is
        // tried.
        for (String wallet : new String[] {"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = wallet;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // kind button, its label, the pay way the server records, whether a web pay page opens
        String[][] kinds = {{"jyw_pay_kind_alipay", "支付宝支付", "h5_alipay", "web"}, {"jyw_pay_kind_upmp", "银联支付", "unionpay", ""},
                {"jyw_pay_kind_wechat", "微信支付", "h5_wx", "web"}};
        // Each pass opens a new pay frame and checks its default amount, role and kind label
        // before clicking the pass's kind button.
        for (int i = 0; i < kinds.length; i++) {
            final Activity frame = openPayFrame();
            View root = frame.getWindow().getDecorView();
            assertFalse(ShadowToast.showedToast("您还没有登录"));
            assertEquals("1元", text(root, "jyw_pay_fragment_pay_money"));
            assertEquals("确认支付 1 元", text(root, "jyw_sure_button"));
            assertEquals("测试角色名", text(root, "jyw_pay_fragment_pay_account"));
            assertEquals("微信支付", text(root, "jyw_show_exchange_rate_text"));
            AppDriver.view(root, kinds[i][0]).performClick();
            assertEquals(kinds[i][1], text(root, "jyw_show_exchange_rate_text"));

            AppDriver.view(root, "jyw_sure_button").performClick();
            // Read right after the click; both the web page URL and the server lookup use this id.
            String orderId = TwConnectSDK.getInstance().getPayParams().getOrderID();
            // Only kinds marked "web" open the recharge page. That page is closed with back before
            // the fail count is awaited.
            if (kinds[i][3].equals("web")) {
                AppDriver.waitFor(() -> shadowOf(frame).peekNextStartedActivity() != null);
                // The frame is already finishing when it hands over to the web page.
                assertTrue(frame.isFinishing());
                Intent next = shadowOf(frame).getNextStartedActivity();
                assertEquals("http://pay.gamesdk.example/api/h5/pay.php?orderid=" + orderId, next.getStringExtra("pay_url"));
                Activity page = AppDriver.start(next);
                assertEquals(kinds[i][1], text(page.getWindow().getDecorView(), "jyw_web_recharge_title"));
                AppDriver.pressBack(page);
                AppDriver.waitFor(page::isFinishing);
            }
            // A final copy for the lambda: pass i expects i + 1 failures in all, e.g. the wechat
            // pass (i = 2) waits for the third "pay fail".
            final int failures = i + 1;
            AppDriver.waitFor(() -> heard("pay fail") == failures);
            assertTrue(frame.isFinishing());
            Map<String, String> order = GameServerStub.order(orderId);
            assertEquals(kinds[i][2], order.get("payway"));
            assertEquals("1", order.get("paymoney"));
            // State "0" is asserted after the game has heard the failure, so the order stays
            // unpaid on the server.
            assertEquals("0", order.get("state"));
        }
        // Across all three passes no success reached the game.
        assertEquals(0, heard("pay success"));
        // None of the requests recorded by GameServerStub.plainHttpParams carried a paymoney
        // parameter.
        assertFalse(GameServerStub.plainHttpParams().contains("paymoney"));
    }

    /** JywSDK hands every code but 0 to the game as a failure (11), so the pay frame's cancel (-150) is heard as "pay fail". */
    @Test
    public void backClosesThePayFrameAndTheGameHearsTheCancelAsAFailure() {
        Activity frame = openPayFrame();
        AppDriver.pressBack(frame);
        assertTrue(frame.isFinishing());
        // Exactly one fail line and no cancel line, so the cancel never reaches the game as a
        // result of its own.
        assertEquals(1, heard("pay fail"));
        assertEquals(0, heard("pay cancel"));
    }

    @Test
    public void unionPayThatTheBillingStandInAnswersPaidReachesTheGameAsASuccess() {
        Activity frame = openPayFrame();
        View root = frame.getWindow().getDecorView();
        AppDriver.view(root, "jyw_pay_kind_upmp").performClick();
        // Set before the sure click so that the UPPayAssistEx call made by that click answers
        // "success".
        UPPayAssistEx.setNextResult("success");
        AppDriver.view(root, "jyw_sure_button").performClick();
        AppDriver.waitFor(() -> heard("pay success") == 1);
        assertTrue(frame.isFinishing());
        assertEquals(0, heard("pay fail"));
        // The order made for this pay is recorded with the unionpay way.
        assertEquals("unionpay", GameServerStub.order(TwConnectSDK.getInstance().getPayParams().getOrderID()).get("payway"));
    }
}
