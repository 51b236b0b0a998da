/*
 * Declares the fluent steps that every request builder offers. Each setter returns the builder, so
 * calls chain until build turns the collected state into a RequestCall. The fields are protected
 * so a subclass's build can read them, as PostFormBuilder does when it joins params into a k=v&k=v
 * body.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * Builds one request of the SDK: url, parameters, and whether a loading dialog shows meanwhile.
 */
public abstract class TwHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Activity mActivity;
    /**
     * In PostFormBuilder, mActivity and diaMsg reach the request only while this flag is true.
     */
    protected boolean isShowprogressDia;
    protected String diaMsg;

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String diaMsg);

    public abstract TwHttpRequestBuilder overWriteSign(String sign);

    public abstract TwHttpRequestBuilder overWriteTime(String time);

    public abstract TwHttpRequestBuilder addDo(String operate);

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder addParams(String key, String value);

    public abstract RequestCall build();
}
