package com.eltator.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.bridezo.gamesdk.statistics.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
        HttpURLConnection conn = null;
        try {
            StringBuilder sb = new StringBuilder(url);
            if (params != null && !params.isEmpty()) {
                sb.append(url.contains("?") ? "&" : "?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"))
                            .append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i("eltator", "httpGet " + url + " code : " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.i("eltator", "httpGet " + url + " error : " + e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
