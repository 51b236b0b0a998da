/*
 * Robolectric tests that run the SDK's request builders and services against GameServerStub. setUp
 * starts the stub and fills the static TwBaseInfo fields the requests read, and each test
 * registers a fresh account. The asynchronous callbacks hand their answers back through the
 * one-slot answer array, which AppDriver.waitFor polls while running the main looper.
 */
package com.eltator.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.net.model.FastRegResult;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.bridezo.gamesdk.net.service.LoginService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.mobile.AppDriver;
import com.eltator.stub.GameServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The http layer, services and models of both packages against the game server. */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    /**
     * A one-element array, so the anonymous callbacks can write to it. It holds a parsed model on
     * success, or the Integer error code from login's onError.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() {
        GameServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Requests read these statics, so they must be set before any call. gAppId also goes into
        // registerNewAccount's params and into the hand-built sign.
        TwBaseInfo.gContext = activity;
        TwBaseInfo.gAppId = "1001";
        TwBaseInfo.gAppKey = "YOUR_APP_KEY";
        TwBaseInfo.gChannelId = "67";
    }

    private FastRegResult registerNewAccount() throws Exception {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("appid", TwBaseInfo.gAppId);
        // A blocking service call that returns the name and password; the reg request below then
        // submits them.
        FastRegResult account = SystemService.getInstance().getRandomAccount(info);
        TwHttpUtils.getInstance().postBASE_URL().addDo("reg")
                .addParams("uname", account.getUname()).addParams("pwd", account.getPwd())
                .build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        answer[0] = result;
                    }
                });
        // Only onNext fills the slot, so a failed registration leaves it empty and waitFor's
        // ten-second limit fails the test.
        AppDriver.waitFor(() -> answer[0] != null);
        // Cleared so that login's waitFor does not see the register answer and return at once.
        answer[0] = null;
        return account;
    }

    private void login(String uname, String pwd) {
        TwHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", uname).addParams("pwd", pwd).addParams("type", "1")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn result) {
                        answer[0] = result;
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        answer[0] = code;
                    }
                });
        AppDriver.waitFor(() -> answer[0] != null);
    }

    @Test
    public void aRegisteredAccountLogsInAndItsAnswerIsParsed() throws Exception {
        FastRegResult account = registerNewAccount();
        login(account.getUname(), account.getPwd());
        // The cast works only when onNext filled the slot; an error code stored by onError
        // surfaces here as ClassCastException.
        LoginReturn session = (LoginReturn) answer[0];
        assertEquals(1, session.getRet());
        assertEquals(account.getUname(), session.getUname());
        // getSessionid must also be non-null, since isEmpty is called on it.
        assertFalse(session.getSessionid().isEmpty());
        assertNotNull(session.getUid());
    }

    @Test
    public void requestsCarryTheSignOfTheirKeyAndTime() throws Exception {
        FastRegResult account = registerNewAccount();
        TwLoginControl.getInstance().init(TwBaseInfo.gContext);
        LoginService service = new LoginService();
        // Unlike the callback requests above, LoginService.login returns its answer directly, and
        // its ret must be 1.
        assertEquals(1, service.login(account.getUname(), account.getPwd(), null, TwBaseInfo.gAppId).getRet());

        long time = System.currentTimeMillis();
        // Builds by hand the sign the service uses: the MD5 of LoginService.KEY formatted with the
        // app id, followed by the millisecond time, which is also sent as the time parameter.
        String sign = MD5.getMD5String(String.format(LoginService.KEY, TwBaseInfo.gAppId) + time);
        String params = "do=login&appid=" + TwBaseInfo.gAppId + "&uname=" + account.getUname() + "&pwd=" + account.getPwd() + "&type=1";
        // Goes through the raw HTTP call, so only this hand-built sign and time accompany the
        // parameters. The assertion needs "ret":1 in the answer text and prints the body on
        // failure.
        HttpCallResult signed = service.callHttpRequestAndResponse(LoginService.BASE_URL, "utf8", params + "&sign=" + sign + "&time=" + time, HttpUtility.HttpMethod.POST);
        assertTrue(signed.result, signed.result.contains("\"ret\":1"));
    }
}
