package com.eltator.gamesdk.net.http;

import android.util.Log;

import com.eltator.gamesdk.net.model.BaseData;

import java.lang.reflect.Type;

/**
 * Callback whose handlers do nothing but log; callers override the ones they need.
 */
public class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type type) {
        super(type);
    }

    /**
     * Failures are only logged. Override this to tell the user.
     */
    @Override
    protected void onError(int ret, String msg) {
        Log.i("eltator", "request failed : " + ret + " " + msg);
    }

    /**
     * A success is ignored unless overridden.
     */
    @Override
    protected void onNext(T result) {
    }
}
