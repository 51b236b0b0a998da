/*
 * Wraps library helpers for manifest meta-data and builds URL-encoded GET requests, returning the
 * body only on HTTP 200.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.bridezo.gamesdk.statistics.util.Util;

import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class TWHttpUtils {

    /**
     * manifest 中 application 的 meta-data 整数值，没有时为 0
     */
    public static int getIntFromMateData(Context context, String key) {
        return Util.getIntFromMateData(context, key);
    }

    /**
     * manifest 中 application 的 meta-data 值的文本，没有时为 null
     */
    public static String getStringFromMateData(Context context, String key) {
        return Util.getStringFromMateData(context, key);
    }

    /**
     * GET url?k=v&k=v（值按 UTF-8 编码），返回 HTTP 200 的响应体；其他状态或网络出错时返回 null
     */
    public static String httpGet(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order, which is unspecified for a HashMap. Null
            // values are sent as empty, and URLEncoder turns a space into +, so a value "x y"
            // under key a becomes a=x+y.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8", sb.toString(), HttpUtility.HttpMethod.GET);
        if (result.state != 200) {
            Log.i("eltator", "httpGet " + url + " code : " + result.state);
            return null;
        }
        return result.result;
    }
}
