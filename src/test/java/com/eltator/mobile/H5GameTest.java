package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.stub.GameServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The H5 game shell (issue 12): its start, the game page of the user's session, the page's bridge twAnd, wallet links. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest {

    private HandlerThread bridge;

    /** The user leaves the game: the SDK's singletons keep no dialog of this activity for the next test. */
    @After
    public void leave() {
        AppDriver.finishAll();
        if (bridge != null) {
            bridge.quit();
        }
    }

    @Test
    public void launchLogsInAndShowsTheGamePageOfTheUsersSession() throws Exception {
        EltatorH5GameActivity game = startAndLogIn();
        assertTrue(AppDriver.logged("eltator", "init success"));
        WebView web = webView(game);
        assertTrue(web.isShown());
        String url = shadowOf(web).getLastLoadedUrl();
        TwUser user = TWSDK.getInstance().getUser();
        assertTrue(url, url.endsWith("&sessionid=" + user.getToken()));
        String page = fetch(url);
        assertTrue(page, page.contains("欢迎，" + user.getUsername() + "（" + user.getUserID() + "）"));
    }

    @Test
    public void thePagesPayMakesAnOrderThatStaysUnpaid() throws Exception {
        EltatorH5GameActivity game = startAndLogIn();
        WebView web = webView(game);
        Matcher call = Pattern.compile("twAnd\\.pay\\('(.*?)'\\)").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue(call.find());
        callBridge(web, "pay", (Object[]) call.group(1).split("', '"));

        DialogFragment pay = waitForDialog(game, "twPayDialog");
        String orderid = ((TextView) AppDriver.view(pay.getDialog().getWindow().getDecorView(), "eltator_tv_order_id")).getText().toString();
        Map<String, String> order = GameServerStub.order(orderid);
        assertEquals(TWSDK.getInstance().getUser().getUsername(), order.get("username"));
        assertEquals("6", order.get("paymoney"));

        AppDriver.view(pay.getDialog().getWindow().getDecorView(), "eltator_ll_zfbpay").performClick();
        AppDriver.waitFor(() -> !pay.isAdded());
        assertTrue(AppDriver.logged("eltator", "code1 : 33"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", GameServerStub.order(orderid).get("state"));
    }

    @Test
    public void thePagesSwitchUserLogsOutBackToTheLoginDialog() throws Exception {
        EltatorH5GameActivity game = startAndLogIn();
        WebView web = webView(game);
        callBridge(web, "switchUser");
        waitForDialog(game, "logindialog");
        assertNull(TWSDK.getInstance().getUser());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, AppDriver.view(game.getWindow().getDecorView(), "tw_homepage_readypage").getVisibility());
    }

    @Test
    public void walletLinksOpenThePayPageOrSayTheAppIsMissing() {
        EltatorH5GameActivity game = start();
        WebView web = webView(game);
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(game).clearNextStartedActivities(); // the permission request
        String wx = "weixin://wap/pay?orderid=1", ali = "alipays://platformapi/startapp?orderid=1";
        assertTrue(client.shouldOverrideUrlLoading(web, wx));
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, ali));
        assertEquals("您尚未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weixin);
        client.shouldOverrideUrlLoading(web, wx);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(TwWebReActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wx, next.getStringExtra("pay_url"));
    }

    /** Starts the H5 game; the user allows its permissions and, in the login dialog, quick-registers a fresh account. */
    private static EltatorH5GameActivity startAndLogIn() {
        EltatorH5GameActivity game = start();
        AppDriver.grantRequestedPermissions(game);
        View login = waitForDialog(game, "logindialog").getDialog().getWindow().getDecorView();
        AppDriver.view(login, "eltator_tv_registeraccount").performClick();
        AppDriver.view(login, "eltator_tv_quick_register").performClick();
        EditText name = AppDriver.view(login, "eltator_account_login_account");
        AppDriver.waitFor(() -> name.length() > 0);
        AppDriver.view(login, "eltator_account_login_reg").performClick();
        WebView web = webView(game);
        AppDriver.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("uname=" + name.getText() + "&"));
        return game;
    }

    private static EltatorH5GameActivity start() {
        GameServerStub.start();
        return (EltatorH5GameActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EltatorH5GameActivity.class));
    }

    private static WebView webView(EltatorH5GameActivity game) {
        return AppDriver.view(game.getWindow().getDecorView(), "tw_tencent_webview");
    }

    private static DialogFragment waitForDialog(EltatorH5GameActivity game, String tag) {
        AppDriver.waitFor(() -> {
            DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    /** The page's script calls a method of the bridge object named twAnd, as the WebView does: by name, on its own bridge thread. */
    private void callBridge(WebView web, String name, Object... args) throws Exception {
        Object twAnd = shadowOf(web).getJavascriptInterface("twAnd");
        Method found = null;
        for (Method m : twAnd.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                found = m;
            }
        }
        Method method = found;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        if (bridge == null) {
            bridge = new HandlerThread("JavaBridge");
            bridge.start();
        }
        new Handler(bridge.getLooper()).post(() -> {
            try {
                method.invoke(twAnd, args);
            } catch (Throwable e) {
                failure.set(e);
            }
            done.countDown();
        });
        AppDriver.waitFor(() -> done.getCount() == 0);
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
