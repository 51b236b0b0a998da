/*
 * Exchanges a login extension string for a TwUser by calling the getToken endpoint and parsing its
 * JSON reply. auth builds the query parameters and an MD5 signature, sends them with
 * TWHttpUtils.httpGet, reports the sign and raw response through SystemService, and hands the text
 * to parseAuthResult. parseAuthResult turns a state of 1 into a filled TwUser and every other
 * outcome into an empty one, so a failure shows up as a default TwUser rather than null.
 */
package com.eltator.game.sdk.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.service.SystemService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK验证用户
 *
 */
public class TWVerify {

    private static final String TAG = "TWVerify";

    /**
     * 接口地址
     */
    private static final String URL_GETTOKEN = "https://apisdk.gamevendor.example/user/getToken/";


    /**
     * 根据传递过来的参数进行登陆，并且返回值根据String的内容做出对应的处理
     *
     * @param context
     * @param extension 登陆回调所需的参数
     */
    public static TwUser auth(Activity context, String extension) {
        // Null only until a later step replaces it; both the parse path and the catch assign a
        // TwUser.
        TwUser user = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("appID", TwBaseInfo.gAppId + "");
            params.put("channelID", TwBaseInfo.gChannelId);
            params.put("extension", extension);
            // sdkVersionCode is sent as a parameter but is not part of the signed string built
            // next.
            params.put("sdkVersionCode", TWSDK.getInstance().getSDKVersionCode());

            // The signed string joins appID, channelID and extension as key=value pairs with no
            // separators and appends the app key at the end; its lowercased MD5 becomes the sign
            // parameter, so changing the order or the separators changes the sign.
            StringBuilder sb = new StringBuilder();
            sb.append("appID=").append(TwBaseInfo.gAppId + "")//
                    .append("channelID=").append(TwBaseInfo.gChannelId)//
                    .append("extension=").append(extension)//
                    .append(TwBaseInfo.gAppKey);

            String sign = TWEncryptUtils.md5(sb.toString()).toLowerCase();
            params.put("sign", sign);

            String authResultStr = TWHttpUtils.httpGet(URL_GETTOKEN, params);

            Log.i("eltator", "The sign is ： " + sign);
            SystemService.getInstance().upInfoToServer(TAG, "The sign is " + sign + ", The auth result is " + authResultStr);
            user = parseAuthResult(authResultStr);

        } catch (Exception e) {
            e.printStackTrace();
            user=new TwUser();
        }
        return user;
    }

    private static TwUser parseAuthResult(String authResultStr) {
        TwUser result = null;
        try {
            // Null or empty response text counts as a failed login.
            if (authResultStr != null && !TextUtils.isEmpty(authResultStr)) {
                JSONObject jUserObj = new JSONObject(authResultStr);
                int state = jUserObj.getInt("state");
                // Only state 1 is a success; data must then hold userID, sdkUserID, username,
                // sdkUserName, token and extension, and a missing one throws JSONException, which
                // also ends in an empty TwUser.
                if (state == 1) {
                    JSONObject dataObj = jUserObj.getJSONObject("data");
                    Log.d("eltator", "userID:" + dataObj.getInt("userID")
                            + ", sdkUserID:" + dataObj.getString("sdkUserID")
                            + ", username:" + dataObj.getString("username")
                            + ", sdkUserName:" + dataObj.getString("sdkUserName")
                            + ", extension" + dataObj.getString("extension"));
                    result = new TwUser(dataObj.getInt("userID"), dataObj.getString("sdkUserID"),
                            dataObj.getString("username"), dataObj.getString("sdkUserName"),
                            dataObj.getString("token"), dataObj.getString("extension"));
                } else {
                    Log.d("eltator", "auth failed. the state is " + state);
                    result=new TwUser();
                }
            } else {
                result=new TwUser();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result=new TwUser();
        }
        return result;
    }
}
