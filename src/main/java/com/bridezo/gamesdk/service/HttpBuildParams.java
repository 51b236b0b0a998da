/*
 * Collects the POST parameters for one SDK request. The constructor stores the URL and fills the
 * fixed fields, and chainable setters add the action, extra fields and timeout. buildTwRequest
 * then hands the whole object to an HttpTwRequest, which reads url, params and REQUEST_TIMEOUT
 * directly.
 */
package com.bridezo.gamesdk.service;

import com.bridezo.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.net.service.BaseService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;
import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.game.sdk.TWSDK;
import com.bridezo.gamesdk.base.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpBuildParams {
    public final static String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

    public String url;
    Map<String, String> params = new HashMap<String, String>();
    Map<String, String> cusparams = new HashMap<String, String>();


    /**
     * Timeout value passed to the HTTP call. It stays at 10000 unless setTimeOut overrides it.
     */
    public int REQUEST_TIMEOUT = 10000;

    public HttpBuildParams(String url){
        this.url = url;
        initRegularParams();
    }

    public void initRegularParams() {
        params.put("appid", TwBaseInfo.gAppId);

        params.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
        params.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));

        TwLoginControl.getInstance().init(TWSDK.getInstance().getContext());
        try {
            // If encrypting the device id throws, the raw device parameters are used instead, so
            // uuid is always filled.
            params.put("uuid", BaseService.encryptUDID());
        } catch (Exception e) {
            params.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
        }
        String time =String.valueOf(System.currentTimeMillis());
        params.put("time", time);
        params.put("os", "android");
        // The sign is the MD5 of KEY with the app id in place of %s, followed by the same time
        // string sent in the time field, so sign and time must come from one value.
        String sign= MD5.getMD5String(String.format(KEY,TwBaseInfo.gAppId)+time);
        params.put("sign", sign);
    }

    public HttpBuildParams addDo(String addDo){
        params.put("do", addDo);
        return this;
    }

    public HttpBuildParams addCusParams(String cusName, String cusValue){
        // Writes straight into params, so a name that matches a fixed field such as sign or time
        // replaces that field.
        params.put(cusName, cusValue);
        return this;
    }

    public HttpBuildParams setTimeOut(int timeout){
        this.REQUEST_TIMEOUT = timeout;
        return this;
    }

    public HttpTwRequest buildTwRequest(){
        return new HttpTwRequest(this);
    }


}
