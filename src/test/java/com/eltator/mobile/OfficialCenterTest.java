package com.eltator.mobile;

import static com.eltator.mobile.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridezo.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.floatView.TwFloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The float ball and the user center after an official login: notices and red dots, gift codes, logout. */
@RunWith(RobolectricTestRunner.class)
public class OfficialCenterTest {

    /** The float ball lives as long as the process; ending each test ends it, as the end of the game would. */
    @After
    public void removeTheFloatBall() {
        TwFloatView.getInstance().onDestroyFloatView();
    }

    /** Taps the view of this name in the topmost window that shows one, and runs what the tap posts. */
    private static void tap(String name) {
        AppDriver.shown(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatBallOpensTheUserCenterWhoseNoticesAndRedDotsFollowTheServer() {
        Activity main = AppDriver.launch();
        String name = AppDriver.officialLogin(main);
        // a new account has read no notice yet
        AppDriver.waitFor(() -> AppDriver.shown("eltator_iv_float_red_dot") != null);
        tap("eltator_iv_float_ball");
        assertNull(AppDriver.shown("eltator_iv_float_ball"));
        assertEquals(name, ((TextView) AppDriver.shown("eltator_tv_user_account")).getText().toString());
        AppDriver.waitFor(() -> AppDriver.shown("eltator_iv_red_dot") != null);

        tap("eltator_tv_announcement");
        ListView notices = AppDriver.shown("eltator_lv_notice");
        AppDriver.waitFor(() -> notices.getChildCount() == 2);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            titles.add(text(notices.getChildAt(i), "eltator_tv_msg_title"));
        }
        assertEquals("[开服公告, 维护公告]", titles.toString());
        for (int i = 0; i < 2; i++) {
            final int row = i;
            notices.performItemClick(notices.getChildAt(row), row, row);
            assertEquals(titles.get(row), ((TextView) AppDriver.shown("eltator_tv_notice_title")).getText().toString());
            AppDriver.waitFor(() -> AppDriver.view(notices.getChildAt(row), "eltator_iv_msg_red_dot").getVisibility() == View.GONE);
        }
        AppDriver.waitFor(() -> AppDriver.shown("eltator_iv_red_dot") == null);

        tap("eltator_iv_close_dia");
        tap("eltator_iv_close_dia");
        AppDriver.waitFor(() -> AppDriver.shown("eltator_iv_float_ball") != null
                && AppDriver.shown("eltator_iv_float_red_dot") == null);
    }

    /** The game screen opened from a deeplink (os=1, type=1) shows the deeplink float a second after init. */
    @Test
    public void aDeeplinkStartShowsTheDeeplinkFloat() {
        AppDriver.launch();
        assertNull(AppDriver.shown("jyw_deeplink_IB"));
        Activity game = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EltatorSDKMainActivity.class)
                .setData(Uri.parse("eltatorgame://launch?os=1&type=1")));
        AppDriver.waitFor(() -> AppDriver.shown("jyw_deeplink_IB") != null);
        // hidden, then made again for the screen: the first float is closed, not left open
        View first = AppDriver.shown("jyw_deeplink_IB");
        TwDeeplinkFloat.getInstance().hideLinkFloat();
        TwDeeplinkFloat.getInstance().createFloat(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isAttachedToWindow());
        TwDeeplinkFloat.getInstance().destroyLinkFloat();
    }

    @Test
    public void aGiftCodeIsIssuedOnceAndASecondClaimIsRefused() {
        Activity main = AppDriver.launch();
        AppDriver.officialLogin(main);
        tap("eltator_iv_float_ball");
        tap("eltator_tv_gift_bag");
        ListView gifts = AppDriver.shown("eltator_lv_gift_bag");
        AppDriver.waitFor(() -> gifts.getChildCount() > 0);
        assertEquals("新手礼包", text(gifts.getChildAt(0), "eltator_tv_gift_name"));

        AppDriver.view(gifts.getChildAt(0), "eltator_btn_getgift").performClick();
        AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("领取成功，礼包码："));
        String code = ShadowToast.getTextOfLatestToast().toString().substring("领取成功，礼包码：".length());
        AppDriver.waitFor(() -> "已领取".equals(text(gifts.getChildAt(0), "eltator_btn_getgift")));
        assertEquals("礼包码：" + code, text(gifts.getChildAt(0), "eltator_tv_gift_code"));

        ((Button) AppDriver.view(gifts.getChildAt(0), "eltator_btn_getgift")).performClick();
        AppDriver.waitFor(() -> "您已领取过该礼包".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("礼包码：" + code, text(gifts.getChildAt(0), "eltator_tv_gift_code"));
    }

    @Test
    public void logoutFromTheAccountPageIsHeardByTheGame() {
        Activity main = AppDriver.launch();
        String name = AppDriver.officialLogin(main);
        tap("eltator_iv_float_ball");
        tap("eltator_tv_account");
        assertEquals(name, ((TextView) AppDriver.shown("eltator_tv_account_name")).getText().toString());

        tap("eltator_btn_logout");
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "logout success"));
        assertEquals("未登录", ((TextView) AppDriver.view(main.getWindow().getDecorView(), "tv_username")).getText().toString());
        assertNull(AppDriver.shown("eltator_tv_user_account"));
        assertNull(AppDriver.shown("eltator_iv_float_ball"));
    }
}
