package com.eltator.mobile;

import static com.eltator.mobile.AppDriver.dialog;
import static com.eltator.mobile.AppDriver.showing;
import static com.eltator.mobile.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;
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

/** Official pay from the demo's pay button: order, pay dialog, pay channels, the game's result. */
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
        String account = AppDriver.officialLogin(main);
        AppDriver.view(main.getWindow().getDecorView(), "tv_pay").performClick();
        // a second pay while the order is made is refused and leaves the first item's order
        TWPayParams other = new TWPayParams();
        other.setPrice(6);
        TwAPI.getInstance().pay(main, other);
        View dialog = dialog(main, "twPayDialog");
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
        assertFalse(showing(main, "twPayDialog"));
        order = GameServerStub.order(order.get("orderid"));
        assertEquals("alipay_aop", order.get("payway"));
        assertEquals("0", order.get("state"));
        assertFalse(GameServerStub.plainHttpParams().contains("paymoney"));
    }

    @Test
    public void closingThePayDialogIsACancel() {
        Activity main = AppDriver.launch();
        AppDriver.officialLogin(main);
        View dialog = pay(main);
        AppDriver.view(dialog, "eltator_iv_close_dia").performClick();
        AppDriver.waitFor(() -> heard("pay cancel"));
        assertFalse(showing(main, "twPayDialog"));
        assertFalse(heard("pay fail") || heard("pay success"));
    }

    /** Alipay's success as its stand-in answers it, and the paid order in the pay records of the person center. */
    @Test
    public void aPaymentMadeByTheBillingStandInIsASuccessAndTheRecordsShowItPaid() {
        Activity main = AppDriver.launch();
        AppDriver.officialLogin(main);
        View dialog = pay(main);
        String orderid = text(dialog, "eltator_tv_order_id");
        PayTask.setNextResultStatus("9000");
        AppDriver.view(dialog, "eltator_ll_zfbpay").performClick();
        AppDriver.waitFor(() -> heard("pay success"));
        assertFalse(showing(main, "twPayDialog"));
        // the dialog's closing must not tell the game a cancel after the success
        assertFalse(heard("pay cancel"));
        GameServerStub.markPaid(orderid);

        AppDriver.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                "eltator_iv_float_ball").performClick();
        AppDriver.view(dialog(main, "twUserCenterDialog"), "eltator_btn_pay_record").performClick();
        // the user center shows its pay records under the tag "twNoticeDialog"
        AppDriver.waitFor(() -> texts(dialog(main, "twNoticeDialog")).contains("订单号：" + orderid));
        List<String> records = texts(dialog(main, "twNoticeDialog"));
        assertEquals("已到账", records.get(records.indexOf("订单号：" + orderid) + 3));
    }

    /**
     * WeChat (Heepay) and UnionPay answer through onActivityResult, which TwConnectSDK hands to the
     * game on the demo's channel 1: an unpaid WeChat is a cancel and a paid UnionPay a success.
     */
    @Test
    public void weChatAndUnionPayAnswersReachTheGame() {
        Activity main = AppDriver.launch();
        AppDriver.officialLogin(main);
        View dialog = pay(main);
        String orderid = text(dialog, "eltator_tv_order_id");
        AppDriver.view(dialog, "eltator_ll_wxpay").performClick();
        AppDriver.waitFor(() -> heard("pay cancel"));
        assertFalse(showing(main, "twPayDialog"));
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
        assertFalse(showing(main, "twPayDialog"));
        assertFalse(heard("pay cancel") || heard("pay fail") || heard("pay success"));
    }

    /** Presses the demo's pay button and returns the pay dialog's view once it shows. */
    private static View pay(Activity main) {
        AppDriver.view(main.getWindow().getDecorView(), "tv_pay").performClick();
        return dialog(main, "twPayDialog");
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

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppDriver.visibleTexts(root, out);
        return out;
    }
}
