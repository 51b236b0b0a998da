package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.TwLoginDialog;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.eltator.gamesdk.dialog.TwPayRecordFrgment;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.stub.GameServerStub;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Official pay from the demo's pay button (issue 8): order, pay dialog, pay channels, the game's result. */
@RunWith(RobolectricTestRunner.class)
public class OfficialPayTest {

    /** As at a fresh start: no user (an earlier test of this class may have logged one in). */
    @Before
    public void noUserYet() {
        TWSDK.getInstance().setUserNull();
    }

    @Test
    public void payMakesTheOrderTheDialogShowsItAndAnUnpaidAlipayIsACancel() {
        Activity main = AppDriver.launch();
        String account = login(main);
        View dialog = pay(main);
        Map<String, String> order = GameServerStub.order(text(dialog, "eltator_tv_order_id"));
        assertEquals(account, order.get("username"));
        assertEquals("1", order.get("paymoney"));
        assertEquals("元宝", order.get("product"));
        assertEquals("1", order.get("serverid"));
        assertEquals("元宝（购买100元宝）", text(dialog, "eltator_tv_game_name"));
        assertEquals("1元", text(dialog, "eltator_tv_price"));

        AppDriver.view(dialog, "eltator_ll_zfbpay").performClick();
        AppDriver.waitFor(() -> heard("pay cancel"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertNull(shown(main, TwPayDialog.class));
        order = GameServerStub.order(order.get("orderid"));
        assertEquals("alipay_aop", order.get("payway"));
        assertEquals("0", order.get("state"));
    }

    @Test
    public void closingThePayDialogIsACancel() {
        Activity main = AppDriver.launch();
        login(main);
        View dialog = pay(main);
        AppDriver.view(dialog, "eltator_iv_close_dia").performClick();
        AppDriver.waitFor(() -> heard("pay cancel"));
        assertNull(shown(main, TwPayDialog.class));
        assertFalse(heard("pay fail") || heard("pay success"));
    }

    /** Alipay's success as its stand-in answers it, and the paid order in the pay records of the person center. */
    @Test
    public void aPaymentMadeByTheBillingStandInIsASuccessAndTheRecordsShowItPaid() {
        Activity main = AppDriver.launch();
        login(main);
        View dialog = pay(main);
        String orderid = text(dialog, "eltator_tv_order_id");
        PayTask.setNextResultStatus("9000");
        AppDriver.view(dialog, "eltator_ll_zfbpay").performClick();
        AppDriver.waitFor(() -> heard("pay success"));
        assertNull(shown(main, TwPayDialog.class));
        // the dialog's closing must not tell the game a cancel after the success
        assertFalse(heard("pay cancel"));
        GameServerStub.markPaid(orderid);

        AppDriver.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                "eltator_iv_float_ball").performClick();
        AppDriver.waitFor(() -> shown(main, TwUserCenterDialog.class) != null);
        AppDriver.view(shown(main, TwUserCenterDialog.class), "eltator_btn_pay_record").performClick();
        AppDriver.waitFor(() -> shown(main, TwPayRecordFrgment.class) != null && texts(shown(main, TwPayRecordFrgment.class)).contains("订单号：" + orderid));
        List<String> records = texts(shown(main, TwPayRecordFrgment.class));
        assertEquals("已到账", records.get(records.indexOf("订单号：" + orderid) + 3));
    }

    /**
     * WeChat (Heepay) and UnionPay answer through onActivityResult, which TwConnectSDK hands to the
     * game on the demo's channel 1: an unpaid WeChat is a cancel and a paid UnionPay a success.
     */
    @Test
    public void weChatAndUnionPayAnswersReachTheGame() {
        Activity main = AppDriver.launch();
        login(main);
        View dialog = pay(main);
        String orderid = text(dialog, "eltator_tv_order_id");
        AppDriver.view(dialog, "eltator_ll_wxpay").performClick();
        AppDriver.waitFor(() -> heard("pay cancel"));
        assertNull(shown(main, TwPayDialog.class));
        assertEquals("sdk_heepay_wx", GameServerStub.order(orderid).get("payway"));

        ShadowLog.clear();
        dialog = pay(main);
        orderid = text(dialog, "eltator_tv_order_id");
        UPPayAssistEx.setNextResult("success");
        AppDriver.view(dialog, "eltator_ll_yhkpay").performClick();
        AppDriver.waitFor(() -> heard("pay success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(heard("pay cancel"));
        assertEquals("unionpay", GameServerStub.order(orderid).get("payway"));
    }

    @Test
    public void payBeforeLoginMakesNoOrderAndOpensNoDialog() {
        Activity main = AppDriver.launch();
        AppDriver.waitFor(() -> heard("init success"));
        int orders = GameServerStub.orders().size();
        AppDriver.view(main.getWindow().getDecorView(), "tv_pay").performClick();
        AppDriver.waitFor(() -> "下单失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, GameServerStub.orders().size());
        assertNull(shown(main, TwPayDialog.class));
        assertFalse(heard("pay cancel") || heard("pay fail") || heard("pay success"));
    }

    /** Quick register through the login dialog; returns the new account once the game heard the login. */
    private static String login(Activity main) {
        AppDriver.waitFor(() -> heard("init success"));
        AppDriver.view(main.getWindow().getDecorView(), "btn_login").performClick();
        AppDriver.waitFor(() -> shown(main, TwLoginDialog.class) != null);
        View dialog = shown(main, TwLoginDialog.class);
        AppDriver.view(dialog, "eltator_tv_registeraccount").performClick();
        AppDriver.view(dialog, "eltator_tv_quick_register").performClick();
        AppDriver.waitFor(() -> text(dialog, "eltator_account_login_account").length() > 0);
        String account = text(dialog, "eltator_account_login_account");
        AppDriver.view(dialog, "eltator_account_login_reg").performClick();
        AppDriver.waitFor(() -> TWSDK.getInstance().getUser() != null && account.equals(TWSDK.getInstance().getUser().getUsername()));
        return account;
    }

    /** Presses the demo's pay button and returns the pay dialog's view once it shows. */
    private static View pay(Activity main) {
        AppDriver.view(main.getWindow().getDecorView(), "tv_pay").performClick();
        AppDriver.waitFor(() -> shown(main, TwPayDialog.class) != null);
        return shown(main, TwPayDialog.class);
    }

    /** The view of the showing dialog fragment of this type, or null. */
    private static View shown(Activity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Whether the demo logged exactly this line (the SDK also logs "code : 33,message : pay cancel"). */
    private static boolean heard(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("eltator")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    private static String text(View root, String id) {
        return ((TextView) AppDriver.view(root, id)).getText().toString();
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppDriver.visibleTexts(root, out);
        return out;
    }
}
