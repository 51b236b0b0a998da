/*
 * Finds other apps' processes that can be cleaned up, totals their memory, then stops their
 * unprotected exported services and kills their background processes. The public a(callback) must
 * run first, because it fills the ActivityManager, PackageManager, skipped-uid set g and package
 * whitelist h from c. It then queues an e task, which calls a(false) to collect candidates and
 * then a(list, callback) to kill them. The ServiceInfo cache d_3 lives in the singleton and is
 * shared by every kill run.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Debug;

import com.tencent.ysdk.framework.f;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.module.user.UserApi;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class d {
    /**
     * Volatile, so the double-checked locking in a() never hands out a half-built instance.
     */
    private static volatile d i;

    private ReferenceQueue b = new ReferenceQueue();
    private ConcurrentLinkedQueue c_3 = new ConcurrentLinkedQueue();
    /**
     * Caches each service's ServiceInfo by component, so each component is looked up in the
     * PackageManager only once while the singleton lives.
     */
    private HashMap d_3 = new HashMap();
    /**
     * Package names that are never reported or killed. It stays null until a(callback) sets it,
     * and a(boolean) reads it.
     */
    List h;
    private ActivityManager e;
    /**
     * Uids whose processes are skipped before any other check.
     */
    private HashSet g;
    private Context a_4;
    private PackageManager f_2;

    private d() {
        this.a_4 = f.a().g();
        // hotfix class reference
        Class<Fix> hotfixRef = Fix.class;
    }

    public static d a() {
        if (i == null) {
            // The lock object is the UserApi class, so this lock is shared with any other code
            // that locks on that class.
            synchronized (UserApi.class) {
                if (i == null) {
                    i = new d();
                }
            }
        }

        return i;
    }

    /**
     * Groups running processes by package, using the part of the process name before ":", and sums
     * their PSS in bytes. Packages that are whitelisted, in the foreground or this app itself are
     * left out. For example, background processes "com.x" at 10000 KB and "com.x:push" at 2000 KB
     * give one entry whose c is 12288000. With dataRequired true it also loads the label and the
     * system flag.
     */
    ArrayList a(boolean dataRequired) {
        HashMap appMap = new HashMap();
        ArrayList pkgWhitelist = new ArrayList();
        // Works on a copy because h comes from Arrays.asList, which is fixed-size, so add() on it
        // would throw.
        pkgWhitelist.addAll(this.h);
        List processes = this.e.getRunningAppProcesses();
        if (processes != null) {
            Iterator iterator = processes.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (this.a(process)) {
                    continue;
                }

                String processName;
                // A process such as "com.x:push" maps to its package "com.x"; names without a
                // colon are used as they are.
                if (process.processName.indexOf(":") == -1) {
                    processName = process.processName;
                } else {
                    processName = process.processName.split(":")[0];
                }

                // Once a package has a foreground process, it is added to the working whitelist
                // below. Later processes of that package are then skipped, and earlier ones
                // already counted are dropped.
                if (!this.b(process) && !pkgWhitelist.contains(processName) && !processName.equals(this.a_4.getPackageName())) {
                    com.tencent.ysdk.module.icon.impl.memclean.a info;
                    if (!appMap.containsKey(processName)) {
                        info = new com.tencent.ysdk.module.icon.impl.memclean.a();
                        info.a = processName;
                        if (dataRequired) {
                            try {
                                // A failed lookup, for example for a package that has just been
                                // uninstalled, falls back to the package name as label and marks
                                // the app as system.
                                ApplicationInfo appInfo = this.f_2.getApplicationInfo(processName, 0);
                                info.d = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                                info.b = appInfo.loadLabel(this.f_2).toString();
                            } catch (Throwable t) {
                                info.b = processName;
                                info.d = true;
                            }
                        }

                        appMap.put(processName, info);
                    } else {
                        info = (com.tencent.ysdk.module.icon.impl.memclean.a) appMap.get(processName);
                    }

                    Debug.MemoryInfo[] memoryInfos = this.e.getProcessMemoryInfo(new int[]{process.pid});
                    if (memoryInfos != null && memoryInfos.length > 0) {
                        // getTotalPss is in kilobytes; the cast to long happens before the
                        // multiply by 1024, so large sums cannot overflow an int.
                        info.c += (long) memoryInfos[0].getTotalPss() * 1024;
                    }
                    continue;
                }

                // Reached for foreground, whitelisted or own-package processes, so the whole
                // package is excluded from here on.
                if (!pkgWhitelist.contains(processName)) {
                    pkgWhitelist.add(processName);
                }
                appMap.remove(processName);
            }
        }

        // Returns a fresh list in HashMap order, so the order is not stable between calls.
        return new ArrayList(appMap.values());
    }

    /**
     * Takes one snapshot of the running services and kills synchronously on the calling thread. An
     * empty list does nothing.
     */
    final void a(ArrayList pkgsToKill, b callback) {
        if (pkgsToKill.size() != 0) {
            List services = this.e.getRunningServices(Integer.MAX_VALUE);

            a killer = new a(pkgsToKill, services);
            killer.run();
        }
    }

    private boolean a(ActivityManager.RunningAppProcessInfo process) {
        return this.g.contains(Integer.valueOf(process.uid));
    }

    private boolean b(ActivityManager.RunningAppProcessInfo process) {
        // Lower values are more important, so this is true only for foreground processes.
        return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Loads the system services and the c lists, then queues the clean-up task. It must come
     * before any other call, because a(boolean) and the killer use these fields.
     */
    public void a(b callback) {
        this.e = (ActivityManager) this.a_4.getSystemService(Context.ACTIVITY_SERVICE);
        this.f_2 = this.a_4.getPackageManager();
        this.g = new HashSet(Arrays.asList(c.c));
        this.h = Arrays.asList(c.b);

        com.tencent.ysdk.libware.thread.a.a().a(new e(this, callback));

    }

    /**
     * Kills each package in turn against one fixed snapshot of package names and running services
     * copied in the constructor.
     */
    private class a implements Runnable {
        private List b = new ArrayList();
        private List c = new ArrayList();

        public a(List pkgNames, List runningServices) {
            this.b.clear();
            this.b.addAll(pkgNames);
            this.c.clear();
            this.c.addAll(runningServices);
            // hotfix class reference
            Class<Fix> hotfixRef = Fix.class;
        }

        /**
         * For every running service of pkgName, only components that are exported and declare no
         * permission are stopped. Lookup and stop failures are swallowed, so one bad service does
         * not stop the rest.
         */
        private synchronized void a(String pkgName) {
            if (this.c != null) {
                Iterator iterator = this.c.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo) iterator.next();
                    if (!service.service.getPackageName().equals(pkgName)) {
                        continue;
                    }

                    ServiceInfo serviceInfo = (ServiceInfo) d.this.d_3.get(service.service);
                    if (serviceInfo == null) {
                        try {
                            serviceInfo = d.this.f_2.getServiceInfo(service.service, 0);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        if (serviceInfo != null) {
                            d.this.d_3.put(service.service, serviceInfo);
                        }
                    }

                    if (serviceInfo != null && serviceInfo.permission == null && serviceInfo.exported) {
                        Intent intent = new Intent();
                        intent.setComponent(service.service);

                        try {
                            d.this.a_4.stopService(intent);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // Runs even when no service matched, so background processes are still killed.
            d.this.e.killBackgroundProcesses(pkgName);
        }

        @Override
        public void run() {
            if (this.b != null && !this.b.isEmpty()) {
                Iterator iterator = this.b.iterator();

                while (iterator.hasNext()) {
                    String pkgName = (String) iterator.next();
                    this.a(pkgName);
                }
            }

        }
    }
}
