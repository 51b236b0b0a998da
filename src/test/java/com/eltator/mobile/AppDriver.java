package com.eltator.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.stub.GameServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.security.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does: starts the server stand-in, launches activities, waits for the
 * answers of the network, finds views by their resource names.
 */
public final class AppDriver {

    /** The activities that start() made and finishAll() has not ended yet. */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /**
     * Only static helpers; this class has no instances.
     */
    private AppDriver() {
    }

    /** Runs the main looper (and the clock) until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, not of the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Each round moves the looper's clock 50 ms, so delayed posts fire. The sleep gives
            // background threads and the stub real time to answer.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the change of the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Switches the app's channel setting (the manifest meta-data ELTATOR_CHANNELID) before launch:
     * 1 or 67 take the official path, another id (e.g. 2) the channel SDK's path.
     */
    public static void useChannel(int channelId) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Changes the package info that later reads get. The manifest must already hold a
        // meta-data bundle, or the next line throws NullPointerException.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo;
        info.metaData.putInt("ELTATOR_CHANNELID", channelId);
    }

    /** Launches the launcher activity, lets the splash end and returns the activity it leads to. */
    public static Activity launch() {
        GameServerStub.start();
        Activity splash = Robolectric.buildActivity(EltatorFristActivity.class).setup().get();
        // Three seconds of looper time let the splash's delayed start fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash did not lead on");
        }
        return start(next);
    }

    /** Starts the activity that an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name its component. An implicit intent has none and throws
            // NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Kept so that finishAll can end it.
            STARTED.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the game's login button once the channel SDK's guard against double taps (three seconds
     * of real time since the last login it let through, a tap's or the SDK's own) has passed.
     */
    public static void tapLogin(Activity main) {
        try {
            // The static guard is read by reflection, so renaming the field in Util breaks this
            // helper.
            Field guard = Util.class.getDeclaredField("lastFastClickTime");
            guard.setAccessible(true);
            // 100 ms over the three seconds. For example, last login at 1000 and now 2500 gives
            // 1000 + 3100 - 2500 = 1600 ms of sleep.
            long wait = guard.getLong(null) + 3100 - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        view(main.getWindow().getDecorView(), "btn_login").performClick();
    }

    /** Sends the back key as the device does: down, then up. */
    public static void pressBack(Activity activity) {
        // Down and up both go through dispatchKeyEvent, so onKeyDown and onKeyUp both run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a line with this tag holding this text was logged. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the action and what it posts to the main looper, and returns the status passed to
     * System.exit, or null if nothing exited.
     */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        final Integer[] status = new Integer[1];
        // System.exit becomes a SecurityException while the action runs. On JVMs from 18 on this
        // needs java.security.manager=allow.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                // Stored before the throw, so the catch below can tell an exit from any other
                // refusal.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            // Allows every other check, so that installing this manager and restoring the old one
            // are not refused.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            if (status[0] == null) {
                // A SecurityException with no exit behind it belongs to the action and is passed
                // on.
                throw e;
            }
        } finally {
            // Restored even when the action throws, so later tests exit normally.
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    public static <T extends View> T view(View root, String name) {
        // The name is looked up in the app's package. An unknown name gives id 0 from
        // getIdentifier.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /** The text of the text view of this name under root. */
    public static String text(View root, String name) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view(root, name)).getText().toString();
    }

    /** Whether the dialog fragment under this tag is showing. */
    public static boolean showing(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // False when the fragment is not added, has no dialog yet, or its dialog is hidden.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    /** The window of the dialog fragment shown under this tag, once it shows. */
    public static View dialog(Activity activity, String tag) {
        waitFor(() -> showing(activity, tag));
        // Read only after the wait, when the fragment and its dialog exist.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The shown view of this name in the topmost window that holds one (activity, dialog or popup), or null. */
    public static <T extends View> T shown(String name) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows come in the order they were added, so scanning from the end finds the topmost
        // first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            T view = view(windows.get(i), name);
            // isShown needs the view and every ancestor visible and attached. A hidden match in an
            // upper window gives way to a lower one.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in layout order. */
    public static void visibleTexts(View root, List<String> out) {
        // An invisible or gone view hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons and edit texts count, as they are TextViews.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Finishes the activities that start() made and takes them through onDestroy, as the system
     * does when the user leaves the app; the process (static state, saved files) stays.
     */
    public static void finishAll() {
        for (ActivityController<? extends Activity> controller : STARTED) {
            controller.get().finish();
            // The controller steps run the pause, stop and destroy callbacks that finish() only
            // asks for.
            controller.pause().stop().destroy();
        }
        // Cleared so a second call does not end the same activities again.
        STARTED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An official login as a new player makes it: the demo's login button, then quick register in the
     * login dialog. Returns the account name once the game shows it.
     */
    public static String officialLogin(Activity main) {
        // The SDK logs "init success" under "eltator" once it can take a login.
        waitFor(() -> logged("eltator", "init success"));
        view(main.getWindow().getDecorView(), "btn_login").performClick();
        String name = quickRegister(main, false)[0];
        // The name shows in the game only after the login has ended.
        waitFor(() -> name.equals(text(main.getWindow().getDecorView(), "tv_username")));
        return name;
    }

    /**
     * Quick register in the official login dialog once it shows, with the register page's auto-login box
     * set as given (it starts unchecked); returns the new account's name and password.
     */
    public static String[] quickRegister(Activity activity, boolean autoLogin) {
        View login = dialog(activity, "logindialog");
        // The register page comes first, then its quick register option.
        view(login, "eltator_tv_registeraccount").performClick();
        view(login, "eltator_tv_quick_register").performClick();
        EditText name = view(login, "eltator_account_login_account");
        // The generated name arrives with the server's answer, so the field starts empty.
        waitFor(() -> name.length() > 0);
        ((CheckBox) view(login, "eltator_cb_register_auto_login")).setChecked(autoLogin);
        // Read before the tap, while the fields hold the generated values.
        String[] account = {name.getText().toString(), text(login, "eltator_account_login_password")};
        view(login, "eltator_account_login_reg").performClick();
        return account;
    }

    /** A random mobile number (139 and eight digits), for an account or a binding of its own. */
    public static String newPhone() {
        // 10000000 + nextInt(90000000) runs from 10000000 to 99999999, always eight digits. For
        // example, 13912345678.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Answers the activity's last permission request as the user who allows all in the system's dialog. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Granted to the app first, so checkSelfPermission agrees with the result passed
            // below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // a new int[] holds PERMISSION_GRANTED (0) for each
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            // Runs what the permission handler posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for this much real time, so that timers, threads and the network can answer. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Bound by waitFor's ten seconds, so a millis near or over 10000 fails.
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
