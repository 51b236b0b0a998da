/*
 * Carries one built request and sends it through the inherited HttpUtility call. build wraps it in
 * a RequestCall, which runs call off the main thread. call passes the url, the pre-encoded
 * parameter string and the method, which stays GET unless setMethod changes it.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;

import java.util.Map;

/**
 * A built request: url, the encoded parameters and the http method it is sent with.
 */
public class GetRequest extends HttpUtility {
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final String encodedParams;
    private final Map<String, String> headers;
    private HttpMethod method = HttpMethod.GET;
    /**
     * The builder sets this only when a loading dialog is wanted; RequestCall shows one whenever
     * it is non-null.
     */
    Activity mActivity;
    String diaMsg;

    public GetRequest(String url, Object tag, Map<String, String> params, String encodedParams, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.encodedParams = encodedParams;
        this.headers = headers;
    }

    public GetRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    HttpCallResult call() {
        return callHttpRequestAndResponse(url, "utf8", encodedParams, method);
    }
}
