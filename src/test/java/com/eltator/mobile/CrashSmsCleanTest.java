/*
 * Holds three independent Robolectric tests. The first checks that an uncaught exception on a
 * worker thread ends as a crash file under external storage and as an upload to GameServerStub.
 * The second checks that the SMS send receiver logs success or failure according to the
 * broadcast's result code. The third checks that the YSDK memory clean stops, kills and reports
 * only one background package. That test installs ShadowMemoryActivityManager, which reports each
 * pid as its own PSS figure, so the expected memory follows from the pids the test chooses.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;

import com.bridezo.gamesdk.base.PhoneBaseInfoHelper;
import com.bridezo.gamesdk.receiver.SMSBroadcastReceiver;
import com.eltator.stub.GameServerStub;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.icon.impl.memclean.a;
import com.tencent.ysdk.module.icon.impl.memclean.b;
import com.tencent.ysdk.module.icon.impl.memclean.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Crash log, SMS send receiver and the YSDK memory clean. */
@RunWith(RobolectricTestRunner.class)
public class CrashSmsCleanTest {

    @Test
    public void aCrashOnAWorkerThreadIsWrittenWithThePhoneIdAndUploaded() throws Exception {
        // Launching the app first installs its default uncaught-exception handler before the
        // worker throws.
        Activity main = AppDriver.launch();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("崩溃测试");
        });
        try {
            worker.start();
            // The uncaught handler runs on the dying worker, so join returns only after it has
            // finished with the crash file.
            worker.join();
        } finally {
            // the app's handler (started by EltatorApplication) replaced the JVM's, which is none
            Thread.setDefaultUncaughtExceptionHandler(null);
        }

        // Files in the app's folder on external storage that start with "crash_"; exactly one is
        // expected.
        File[] crashes = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile")
                .listFiles((dir, name) -> name.startsWith("crash_"));
        assertEquals(1, crashes.length);
        File crash = crashes[0];
        // The name holds the phone id from PhoneBaseInfoHelper between "crash_" and a further "_".
        assertTrue(crash.getName(), crash.getName().startsWith("crash_" + PhoneBaseInfoHelper.getPhoneId(main) + "_"));
        String content = new String(Files.readAllBytes(crash.toPath()), Charset.defaultCharset());
        assertTrue(content, content.contains("java.lang.IllegalStateException: 崩溃测试"));
        // The stack trace written to the file includes a frame of this test class.
        assertTrue(content, content.contains("\tat com.eltator.mobile.CrashSmsCleanTest"));

        List<Map<String, String>> logs = GameServerStub.logs();
        // The upload is taken to be the newest log request that GameServerStub recorded.
        Map<String, String> upload = logs.get(logs.size() - 1);
        assertEquals("crashlog", upload.get("do"));
        assertEquals(crash.getName(), upload.get("filename"));
        assertEquals(content, upload.get("content"));
    }

    @Test
    public void theSmsReceiverLogsWhetherTheSmsWasSent() {
        Application app = RuntimeEnvironment.getApplication();
        for (int code : new int[] {Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE}) {
            // Cleared on each pass so that the asserts below see only this broadcast's line.
            ShadowLog.clear();
            // The ordered broadcast's initial code is what the receiver reads as its result code.
            app.sendOrderedBroadcast(new Intent().setClass(app, SMSBroadcastReceiver.class), null, null, null, code, null, null);
            // Idling the main looper delivers the broadcast before the log is checked.
            shadowOf(Looper.getMainLooper()).idle();
            boolean sent = code == Activity.RESULT_OK;
            assertEquals(sent, AppDriver.logged("nof", "发送短信成功"));
            assertEquals(!sent, AppDriver.logged("nof", "发送短信失败"));
        }
    }

    /** The activity manager with PSS figures (otherPss = pid KB) and a record of the packages killed. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        /**
         * The clean adds to this list while the test thread polls it, hence a
         * CopyOnWriteArrayList.
         */
        static final List<String> killed = new CopyOnWriteArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per pid, in the same order; pid 2000, for instance, reports otherPss
            // 2000.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pids[i];
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the package, then lets Robolectric's own handling go on.
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int importance) {
        // The package list is the name up to the first colon, so "com.example.bg:remote" belongs
        // to com.example.bg.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] {name.split(":")[0]});
        process.uid = uid;
        process.importance = importance;
        return process;
    }

    @Test
    @Config(shadows = ShadowMemoryActivityManager.class)
    public void aCleanStopsAndKillsOnlyTheBackgroundAppsAndReportsTheirMemory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        int background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only com.example.bg is expected to come out. The others are a service-importance process
        // of the same package, a foreground app, two com.android packages (phone with uid 1001)
        // and this app itself.
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.bg", 2000, 10050, background),
                process("com.example.bg:remote", 48, 10050, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process("com.example.fg", 3000, 10051, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.android.systemui", 4000, 10052, background),
                process("com.android.phone", 5000, 1001, background),
                process(app.getPackageName(), 6000, 10053, background)));
        // The running service is both registered with the activity manager and declared in an
        // installed package, so the clean can stop it by component.
        ComponentName sync = new ComponentName("com.example.bg", "com.example.bg.SyncService");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = sync;
        shadowOf(am).setServices(Arrays.asList(running));
        PackageInfo bg = new PackageInfo();
        bg.packageName = sync.getPackageName();
        bg.applicationInfo = new ApplicationInfo();
        bg.applicationInfo.packageName = bg.packageName;
        ServiceInfo service = new ServiceInfo();
        service.packageName = bg.packageName;
        service.name = sync.getClassName();
        service.exported = true;
        service.applicationInfo = bg.applicationInfo;
        bg.services = new ServiceInfo[] {service};
        shadowOf(app.getPackageManager()).installPackage(bg);

        final List<String> listed = new ArrayList<String>();
        // -1 marks a figure no callback has set yet.
        final long[] figures = {-1, -1};
        YSDKApi.onCreate(activity);
        // The list callback records each item's a field and the last item's c field. The long
        // callback records the value it receives.
        d.a().a(new b() {
            @Override
            public void a(ArrayList<a> appList) {
                for (a item : appList) {
                    listed.add(item.a);
                    figures[0] = item.c;
                }
            }

            @Override
            public void a(long memFree) {
                figures[1] = memFree;
            }
        });
        // The test goes on once the shadow has recorded a kill.
        AppDriver.waitFor(() -> !ShadowMemoryActivityManager.killed.isEmpty());

        assertEquals(Arrays.asList("com.example.bg"), listed);
        // 2048 × 1024 matches the pids of both com.example.bg processes, 2000 + 48, taken as KB
        // and multiplied by 1024.
        assertEquals(2048L * 1024, figures[0]);
        assertEquals(2048L * 1024, figures[1]);
        // The SyncService of com.example.bg was stopped.
        assertEquals(sync, shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(Arrays.asList("com.example.bg"), ShadowMemoryActivityManager.killed);
    }
}
