package com.tencent.ysdk.module.icon.impl.memclean;

/**
 * One running app found by the scan of d: its package, and the memory of all its processes.
 */
public class a {
    /** Package name (a process name such as "pkg:remote" counts under "pkg"). */
    public String a;
    /** The app's label; filled only when the scan is asked for data. */
    public String b;
    /** Total PSS of the package's processes, in bytes. */
    public long c;
    /** True for a system app (ApplicationInfo.FLAG_SYSTEM); filled only when the scan is asked for data. */
    public boolean d;
}
