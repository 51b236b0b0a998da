package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.ArrayList;

/**
 * Callback of a memory clean (d.a(b)). Both calls come on the worker thread that runs the clean,
 * first the app list, then the memory figure.
 */
public interface b {
    /**
     * The running apps that the scan found. This is the same list object that the clean then
     * prunes of the whitelisted packages, so copy it to keep it as it was.
     */
    void a(ArrayList<a> appList);

    /**
     * The memory the clean frees, in bytes: the PSS of the apps it is about to stop and kill,
     * or 0 when there are none.
     */
    void a(long memFree);
}
