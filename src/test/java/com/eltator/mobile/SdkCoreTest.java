package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.eltator.stub.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Launch, role data and exit of the demo game through the SDK core. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void launchLeadsToTheMainScreenAndTheGameHearsInit() {
        Activity main = AppDriver.launch();
        assertTrue(main instanceof EltatorSDKMainActivity);
        AppDriver.waitFor(() -> AppDriver.logged("eltator", "init success"));
    }

    @Test
    public void createRoleSendsTheRoleDataToTheServer() {
        Activity main = AppDriver.launch();
        AppDriver.view(main.getWindow().getDecorView(), "btn_createRole").performClick();
        AppDriver.waitFor(() -> GameServerStub.lastRoleData() != null);
        Map<String, String> role = GameServerStub.lastRoleData();
        assertEquals("角色名名称", role.get("roleName"));
        assertEquals("123456789", role.get("roleID"));
        assertEquals("nologin", role.get("uname"));
    }

    @Test
    public void backOpensTheExitDialogWhoseAnswersKeepOrEndTheGame() {
        final Activity main = AppDriver.launch();
        AppDriver.pressBack(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(main.isFinishing());
        // the back gesture reaches onBackPressed: the dialog again, and the game stays
        main.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(main.isFinishing());

        AppDriver.pressBack(main);
        final AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        Integer status = AppDriver.exitStatusOf(() -> second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(main.isFinishing());
    }
}
