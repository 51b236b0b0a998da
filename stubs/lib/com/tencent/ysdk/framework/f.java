/*
 * Stand-in for com.tencent.ysdk.framework.f of the YSDK library, which no registry serves: the
 * framework singleton that holds the game's application context. Only the members the memory clean
 * calls (a() and g()), plus a(Context), through which YSDKApi.onCreate hands it the context as the
 * YSDK start does.
 */
package com.tencent.ysdk.framework;

import android.content.Context;

public class f {
    private static f instance;

    private Context context;

    public static synchronized f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application context; null until YSDKApi.onCreate has run. */
    public Context g() {
        return context;
    }
}
