/*
 * Background task queued by d.a(callback). It collects candidate apps, reports the raw list, drops
 * whitelisted packages, sums their memory, reports that estimate and then asks d to kill them. If
 * nothing is found, it reports 0 bytes.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import android.util.Log;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

import java.util.ArrayList;
import java.util.Iterator;

class e implements Runnable {
    final d b;
    final b a;

    e(d owner, b callback) {
        this.b = owner;
        this.a = callback;
        // hotfix class reference
        Class<Fix> hotfixRef = Fix.class;
    }

    @Override
    public void run() {
        // Passing false skips the label and system-flag lookups, because only names and sizes are
        // used here.
        ArrayList appList = this.b.a(false);
        // The callback receives the same list object that is then filtered in place below.
        this.a.a(appList);
        Log.d("YSDK MemoryAccelerate", "appList: " + appList);
        if (appList != null && !appList.isEmpty()) {
            // Removes any app whose package name equals a whitelist entry, stopping at the first
            // match.
            if (this.b.h != null && !this.b.h.isEmpty()) {
                Iterator appIterator = appList.iterator();

                while (appIterator.hasNext()) {
                    a app = (a) appIterator.next();
                    Iterator whitelistIterator = this.b.h.iterator();

                    while (whitelistIterator.hasNext()) {
                        String entry = (String) whitelistIterator.next();
                        if (entry.equals(app.a)) {
                            appIterator.remove();
                            break;
                        }
                    }
                }
            }

            ArrayList pkgToKill = new ArrayList();
            long memFree = 0L;

            a app;
            // Adds each app's c in bytes. For example, two apps of 12288000 and 4096000 give
            // memFree 16384000.
            for (Iterator iterator = appList.iterator(); iterator.hasNext(); memFree += app.c) {
                app = (a) iterator.next();
                pkgToKill.add(app.a);
            }

            Log.d("YSDK MemoryAccelerate", "pkgToKill----->" + pkgToKill.toString() + "memFree--->" + memFree);
            // The freed amount is reported before the kill runs, so it is an estimate taken from
            // PSS.
            this.a.a(memFree);
            this.b.a(pkgToKill, this.a);
        } else {
            this.a.a(0L);
        }
    }
}
