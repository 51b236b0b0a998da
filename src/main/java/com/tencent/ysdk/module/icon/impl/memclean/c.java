package com.tencent.ysdk.module.icon.impl.memclean;

/**
 * The exclusion lists that d reads when a clean starts.
 */
class c {
    /** Packages that a clean never lists nor kills: the system UI, the launcher and the keyboard. */
    static final String[] b = {
            "com.android.systemui",
            "com.android.launcher",
            "com.android.launcher3",
            "com.android.inputmethod.latin"
    };

    /** Uids whose processes a clean skips: root (0), system (1000) and phone (1001). */
    static final Integer[] c = {0, 1000, 1001};
}
