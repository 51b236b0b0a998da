package com.eltator.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eltator.stub.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app on Robolectric: the server stand-in, then the launcher activity as the
 * launcher starts it (or the activity named by -Dactivity=), the permissions it asks for allowed, then
 * the screen it shows (and the texts of a dialog over it) as text, and the screen as target/screen.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=EltatorMainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty property takes the normal launch path. A name starts that activity directly,
        // resolved under the com.eltator.mobile package.
        String name = System.getProperty("activity", "");
        Activity activity;
        if (name.isEmpty()) {
            activity = AppDriver.launch();
        } else {
            GameServerStub.start();
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.eltator.mobile." + name));
            activity = AppDriver.start(intent);
        }
        // the user allows what the activity asks for; then its delayed steps (the H5 game logs in 2 s
        // after init) and the server's answers
        AppDriver.grantRequestedPermissions(activity);
        // 6000 ms leaves 4 s past the delayed login for the server's answers before the screen is
        // read.
        AppDriver.idleFor(6000);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        AppDriver.visibleTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Only the latest dialog is reported; an older one still showing under it is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            AppDriver.visibleTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("Dialog over it:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }
        // Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which for the Maven run is the module
        // root.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
