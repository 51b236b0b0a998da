/*
 * Gives JavaScript in a WebView two calls: pay turns its twelve string arguments into a
 * TWPayParams and starts TwAPI.pay, and switchUser calls TwAPI.logout. Both use
 * TwBaseInfo.gContext cast to Activity, so it must hold an Activity or the cast throws
 * ClassCastException.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwAPI;
import com.bridezo.gamesdk.net.status.TwBaseInfo;

public class WebInterface {

    @JavascriptInterface
    public void pay(String buyNum, String extension, String price, String productId, String productName, String productDesc, String roleId, String roleLevel, String roleName, String serverId, String serverName, String vip) {
        Log.i("twh5", "class twAnd method pay , buynumber = " + buyNum + " extension = " + extension +
                " price = " + price + " productid = " + productId + " productname = " + productName + " productdesc = " + productDesc +
                " roleid = " + roleId + " rolelevel = " + roleLevel + " rolename = " + roleName + " serverid = " + serverId + " servername = " + serverName + " vip = " + vip);
        // Unlike the sample activity, no coin number is set on this order.
        TWPayParams payParams = new TWPayParams();
        // Integer.valueOf throws NumberFormatException on text such as "1.5", "" or null, so a bad
        // price, buyNum or roleLevel stops the call before TwAPI.pay is reached.
        payParams.setPrice(Integer.valueOf(price)); //金额
        payParams.setServerId(serverId);   //服务器id
        payParams.setServerName(serverName);   //服务器名称
        payParams.setBuyNum(Integer.valueOf(buyNum));                  //购买数量
        payParams.setExtension(extension);    //订单的扩展参数

        payParams.setProductId(productId);   //本次消费的产品id
        payParams.setProductName(productName);  //本次消费的产品名称

        payParams.setProductDesc(productDesc); //本次消费的产品描述

        payParams.setRoleId(roleId);                   //玩家的角色ID
        payParams.setRoleLevel(Integer.valueOf(roleLevel));    //角色的等级
        payParams.setRoleName(roleName);             //角色的名称
        payParams.setVip(vip);                      //vip等级

        TwAPI.getInstance().pay((Activity) TwBaseInfo.gContext, payParams);
    }

    @JavascriptInterface
    public void switchUser(){
        Log.i("twh5", "game logout");
        TwAPI.getInstance().logout((Activity) TwBaseInfo.gContext);
    }

}
