/*
 * Requests an order number from the server for one purchase. getOrder copies the pay parameters
 * and global app data into a query map and adds an MD5 signature. It then sends a blocking GET
 * through TWHttpUtils and passes the body to parseOrderResult. Every failure path returns null
 * rather than throwing.
 */
package com.eltator.game.sdk.order;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.bridezo.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务端下单
 */
public class TWOrderUtils {

    /**
     * 下单接口地址
     */
    private static final String URL_GET_ORDER = "http://apisdk.gamevendor.example/pay/getOrderID/";

    /**
     * 用支付参数和当前登录的用户向服务端要订单号。网络请求，须在工作线程调用。
     *
     * @return 订单；未登录、请求失败或服务端拒绝时返回 null
     */
    public static TWOrder getOrder(Activity context, TWPayParams data) {
        TwUser user = TWSDK.getInstance().getUser();
        // Orders are tied to the user held by TWSDK; with no user, no request is sent.
        if (user == null) {
            Log.d("eltator", "get order failed. no user logged in");
            return null;
        }
        // A null or empty extension becomes "" so the query and the signature see the same value.
        String extension = TextUtils.isEmpty(data.getExtension()) ? "" : data.getExtension();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", TwBaseInfo.gAppId);
            params.put("channelID", TwBaseInfo.gChannelId);
            params.put("userID", user.getUserID() + "");
            params.put("productID", data.getProductId());
            params.put("productName", data.getProductName());
            params.put("productDesc", data.getProductDesc());
            params.put("money", data.getPrice() + "");
            params.put("buyNum", data.getBuyNum() + "");
            params.put("coinNum", data.getCoinNum() + "");
            params.put("roleID", data.getRoleId());
            params.put("roleName", data.getRoleName());
            params.put("roleLevel", data.getRoleLevel() + "");
            params.put("serverID", data.getServerId());
            params.put("serverName", data.getServerName());
            params.put("vip", data.getVip());
            params.put("extension", extension);
            params.put("sdkVersionCode", TWSDK.getInstance().getSDKVersionCode());

            // Only appID, channelID, userID, money and extension are signed. They are joined with
            // no separators and followed by the app key. For example, app 5, channel 7, user 100,
            // price 6 and no extension give appID=5channelID=7userID=100money=6extension= followed
            // by the key.
            StringBuilder sb = new StringBuilder();
            sb.append("appID=").append(TwBaseInfo.gAppId)//
                    .append("channelID=").append(TwBaseInfo.gChannelId)//
                    .append("userID=").append(user.getUserID())//
                    .append("money=").append(data.getPrice())//
                    .append("extension=").append(extension)//
                    .append(TwBaseInfo.gAppKey);
            params.put("sign", TWEncryptUtils.md5(sb.toString()).toLowerCase());

            String orderResult = TWHttpUtils.httpGet(URL_GET_ORDER, params);
            Log.i("eltator", "The order result is " + orderResult);
            // A null body (non-200 status or network error) parses to null. JSON errors from the
            // parser are caught below.
            return parseOrderResult(orderResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TWOrder parseOrderResult(String orderResult) throws JSONException {
        if (TextUtils.isEmpty(orderResult)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(orderResult);
        int state = jsonObj.getInt("state");
        // Any state other than 1 is treated as a refusal.
        if (state != 1) {
            Log.d("eltator", "get order failed. the state is " + state);
            return null;
        }
        JSONObject dataObj = jsonObj.getJSONObject("data");
        // A missing orderID throws JSONException and ends in null. A missing extension becomes an
        // empty string through optString.
        return new TWOrder(dataObj.getString("orderID"), dataObj.optString("extension"));
    }
}
