/*
 * Builds GET requests. The first addDo or addParams call fills a map with common fields:
 * signature, timestamp, app and channel ids, device details and uuid. Later calls add to that map,
 * and build joins it into a query string for GetRequest. Keys live in an IdentityHashMap, so
 * entries match by reference rather than by string content. The url must be set before params are
 * first added, because the signature choice reads it.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.service.BaseService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetBuilder extends TwHttpRequestBuilder {

    /**
     * Joins entries as key=value pairs separated by '&' and drops the final '&'. For example,
     * do=reg and os=android give "do=reg&os=android" or the reverse, since the identity map has no
     * fixed order. Values are inserted unchanged, with no escaping, and a null or empty map gives
     * an empty string.
     */
    private String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return "";
        }
        for (String key : params.keySet()) {
            sb.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    private void initParams() {
        String appid = TwBaseInfo.gAppId;
        long time = System.currentTimeMillis();
        // The default signature is the MD5 of the app key followed by the millisecond time, the
        // same time sent in the time field.
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
        // 状态接口的签名用 appid + time + 渠道号
        if (url.equals("http://www.sdk-vendor.example/api/h5/sdk_state.php")) {
            sign = MD5.getMD5String(appid + time + TwBaseInfo.gChannelId);
        }
        params = new IdentityHashMap<String, String>();
        params.put("sign", sign);
        params.put("time", time + "");
        params.put("appid", appid);
        params.put("os", "android");
        params.put("placeid", CommonFunctionUtils.getSiteId(TwBaseInfo.gContext));
        params.put("agent_id", CommonFunctionUtils.getAgentId(TwBaseInfo.gContext));
        params.put("sdkversion", "1.3.8");
        params.put("mtype", TwBaseInfo.gChannelId);
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("systemversion", SystemUtil.getSystemVersion());
        params.put("mnos", SystemUtil.getNetwordType(TwBaseInfo.gContext) + "");
        // If encryptUDID throws, a device-parameter string is sent as uuid instead, so the field
        // is present either way.
        try {
            params.put("uuid", BaseService.encryptUDID());
        } catch (Exception e) {
            params.put("uuid", Util.getDeviceParams(TwBaseInfo.gContext));
        }
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia,Activity mActivity) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity,String diaMsg) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        this.diaMsg = diaMsg;
        return this;
    }

    @Override
    public TwHttpRequestBuilder overWriteSign(String sign) {
        return null;
    }

    @Override
    public TwHttpRequestBuilder overWriteTime(String time) {
        return null;
    }

    @Override
    public TwHttpRequestBuilder addDo(String operate) {
        // Creates the common fields first if needed, so a request started with addDo still carries
        // them.
        if (null == params) {
            initParams();
        }
        params.put("do", operate);
        return this;
    }

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String value) {
        if (params == null) {
            initParams();
        }
        params.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        String encodedParams = "";
        if (params != null) {
            encodedParams = appendParams(params);
        }
        return new GetRequest(url, tag, params, encodedParams, headers).setMethod(HttpUtility.HttpMethod.GET).build();
    }
}
