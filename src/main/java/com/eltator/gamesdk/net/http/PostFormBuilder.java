package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.net.HttpUtility;

import java.util.Map;

/**
 * Like GetBuilder, with the same common parameters, but sent as a form POST; the sign and time
 * may be replaced by the caller's own.
 */
public class PostFormBuilder extends GetBuilder {

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        this.url = url;
    }

    @Override
    public TwHttpRequestBuilder overWriteSign(String sign) {
        // The caller's value goes under the same "sign" key as the common parameter.
        return addParams("sign", sign);
    }

    @Override
    public TwHttpRequestBuilder overWriteTime(String time) {
        return addParams("time", time);
    }

    @Override
    public RequestCall build() {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs, so {a=1, b=2} gives "a=1&b=2". Order
                // follows the map's iteration order.
                body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        GetRequest request = new GetRequest(url, tag, params, body.toString(), headers).setMethod(HttpUtility.HttpMethod.POST);
        // Without the flag, no activity is passed on, so no loading dialog shows.
        if (isShowprogressDia) {
            request.mActivity = mActivity;
            request.diaMsg = diaMsg;
        }
        return request.build();
    }
}
