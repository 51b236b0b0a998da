/*
 * Gives TWHttpCallback empty onSuccess and onError bodies, so a caller can subclass it and
 * override only the outcome it needs.
 */
package com.bridezo.gamesdk.service;

import java.lang.reflect.Type;

public class TWHttpCallbackAdapter<T extends BaseData> extends TWHttpCallback<T>{

    public TWHttpCallbackAdapter(Type type) {
        super(type);
    }


    @Override
    public void onSuccess(T response) {

    }

    @Override
    public void onError(String errorMsg) {

    }

}
