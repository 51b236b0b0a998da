/*
 * Hands out request builders from a lazily created singleton. Each call returns a new builder, so
 * state set on one request does not carry into the next.
 */
package com.eltator.gamesdk.net.http;

public class TwHttpUtils {
    public static TwHttpUtils mInstance;

    public static final int BASEURLYPE = 1;
    public static final int BASE_PAY_URLTYPE = 2;
    public static final int DATAS_URLTYPE = 3;


    /**
     * Double-checked locking: the lock is taken only while mInstance is still null.
     */
    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (TwHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new TwHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public GetBuilder get() {
        return new GetBuilder();
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder("https://pay.sdk-vendor.example/api/h5/sdk.php");
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder("https://www.sdk-vendor.example/api/h5/sdk.php");
    }
}
