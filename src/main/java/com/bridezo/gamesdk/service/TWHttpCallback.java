/*
 * Turns a raw HttpCallResult into either a typed success or an error message. onAfterNetwork first
 * lets BaseService check the result, then parses the JSON body into the type given to the
 * constructor and calls onSuccess. Any exception is mapped to one of three fixed messages for
 * onError.
 */
package com.bridezo.gamesdk.service;

import com.bridezo.gamesdk.net.exception.NetworkException;
import com.bridezo.gamesdk.net.exception.TimeoutException;
import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.bridezo.gamesdk.net.service.BaseService;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.lang.reflect.Type;

public abstract class TWHttpCallback<T extends BaseData>{

    /**
     * Target type for JSON parsing, resolved through ReflectionUtils.discoverType on every parse.
     */
    private Type type;

    public TWHttpCallback(Type type){
        this.type = type;
    }
    /**
     * onSuccess
     * @param   response    - Http 服务端数据
     *
     */
    public abstract void onSuccess(T response);

    /**
     * onError
     * @param   errorMsg   - 显示的错误信息
     *
     */
    public abstract void onError(String errorMsg);

    public void onAfterNetwork(HttpCallResult httpResult){
        try {
            BaseService.transformsException(httpResult);

            onSuccess(JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(type),httpResult.result));
        }catch (Exception ex){
            String errorMsg;
            // An exception thrown by onSuccess itself also lands here and is reported with the
            // parse message.
            if (ex instanceof TimeoutException)
                errorMsg =  "onAfterNetwork transformsException , TimeoutException!";
            else if(ex instanceof NetworkException)
                errorMsg = "onAfterNetwork transformsException , NetworkException!";
            else
                errorMsg = "onAfterNetwork transformsException , createStrongObjectFromJSONException!";
            onError(errorMsg);
        }

    }

}
