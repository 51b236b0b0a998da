/*
 * Starts the H5 game activity under Robolectric with GameServerStub running, then logs in by quick
 * register. Tests check the WebView's loaded URL, calls made into its twAnd JavaScript bridge, and
 * how its WebViewClient handles wallet and site links. Bridge calls go through callBridge, which
 * invokes the annotated method on a HandlerThread. That thread is created on a test's first call,
 * shared by its later calls and quit in leave.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

/** The H5 game shell: its start, the game page of the user's session, the page's bridge twAnd, wallet links. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest {

    /**
     * Made on a test's first bridge call; null in tests that make none.
     */
    private HandlerThread bridge;

    /** The user leaves the game: the SDK's singletons keep no dialog of this activity for the next test. */
    @After
    public void leave() {
        AppDriver.finishAll();
        // Tests without bridge calls never created the thread.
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
        // The URL ends with the user's name, id and token, in that order.
        assertTrue(url, url.endsWith("&uname=" + user.getUsername() + "&uid=" + user.getUserID() + "&sessionid=" + user.getToken()));
    }

    @Test
    public void thePagesPayOpensThePayDialogWithItsOrder() throws Exception {
        EltatorH5GameActivity game = startAndLogIn();
        WebView web = webView(game);
        // The page is fetched over HTTP from its own URL. The regex takes the quoted arguments of
        // the first twAnd.pay call, and splitting on "', '" separates them, e.g. 'x', 'y' gives x
        // and y.
        Matcher call = Pattern.compile("twAnd\\.pay\\('(.*?)'\\)").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue(call.find());
        // The cast passes the split strings as the call's arguments instead of as one array
        // argument.
        callBridge(web, "pay", (Object[]) call.group(1).split("', '"));

        // The order id is read off the pay dialog and looked up on the server.
        Map<String, String> order = GameServerStub.order(AppDriver.text(AppDriver.dialog(game, "twPayDialog"), "eltator_tv_order_id"));
        assertEquals(TWSDK.getInstance().getUser().getUsername(), order.get("username"));
        assertEquals("6", order.get("paymoney"));
    }

    @Test
    public void thePagesSwitchUserLogsOutBackToTheLoginDialog() throws Exception {
        EltatorH5GameActivity game = startAndLogIn();
        WebView web = webView(game);
        callBridge(web, "switchUser");
        AppDriver.dialog(game, "logindialog");
        assertNull(TWSDK.getInstance().getUser());
        // After the switch the WebView holds about:blank and the ready page shows again.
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
        // true means the client handled the link itself; with no wallet app installed it only
        // shows a toast.
        assertTrue(client.shouldOverrideUrlLoading(web, wx));
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, ali));
        assertEquals("您尚未安装支付宝", ShadowToast.getTextOfLatestToast());
        // Neither missing-app case started an activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weixin);
        // Once the package is installed, the same link starts TwWebReActivity carrying the link as
        // pay_url.
        client.shouldOverrideUrlLoading(web, wx);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(TwWebReActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wx, next.getStringExtra("pay_url"));

        // a page of the game's site loads in place; one of another site opens in the browser, away from twAnd
        String own = "https://www.h5portal.example/api/h5/inGame.php?page=2";
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.other.example/"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // The other site's link went out as an ACTION_VIEW intent, not into the WebView.
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    /** Starts the H5 game; the user allows its permissions and, in the login dialog, quick-registers a fresh account. */
    private static EltatorH5GameActivity startAndLogIn() {
        EltatorH5GameActivity game = start();
        // Permissions are granted before the login dialog is used.
        AppDriver.grantRequestedPermissions(game);
        String name = AppDriver.quickRegister(game, false)[0];
        WebView web = webView(game);
        // String.valueOf copes with a null URL before the first load. The trailing "&" stops a
        // prefix match, e.g. name "ab" against "uname=abc".
        AppDriver.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("uname=" + name + "&"));
        return game;
    }

    private static EltatorH5GameActivity start() {
        GameServerStub.start();
        return (EltatorH5GameActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EltatorH5GameActivity.class));
    }

    private static WebView webView(EltatorH5GameActivity game) {
        return AppDriver.view(game.getWindow().getDecorView(), "tw_tencent_webview");
    }

    /** The page's script calls a method of the bridge object named twAnd, as the WebView does: by name, on its own bridge thread. */
    private void callBridge(WebView web, String name, Object... args) throws Exception {
        // The bridge object registered on the WebView under the name the page uses.
        Object twAnd = shadowOf(web).getJavascriptInterface("twAnd");
        Method found = null;
        for (Method m : twAnd.getClass().getMethods()) {
            // Matched by name, argument count and the JavascriptInterface annotation. If nothing
            // matches, invoke on the null method fails and is rethrown below as an AssertionError.
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                found = m;
            }
        }
        Method method = found;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // One thread serves every bridge call of a test.
        if (bridge == null) {
            bridge = new HandlerThread("JavaBridge");
            bridge.start();
        }
        // The call runs off the main thread, and any throwable is kept for the test thread.
        new Handler(bridge.getLooper()).post(() -> {
            try {
                method.invoke(twAnd, args);
            } catch (Throwable e) {
                failure.set(e);
            }
            done.countDown();
        });
        // The latch is polled through AppDriver.waitFor instead of blocking on await.
        AppDriver.waitFor(() -> done.getCount() == 0);
        if (failure.get() != null) {
            // A failure inside the bridge method fails the test with its cause attached.
            throw new AssertionError(failure.get());
        }
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream after the whole body is read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
