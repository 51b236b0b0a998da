package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

/**
 * 游戏接收SDK结果的回调，由游戏在 TwAPI.initSDK 时传入。
 */
public interface TwSDKCallBack {

    /**
     * 初始化结果，1 为成功
     */
    void onInitResult(int code);

    /**
     * 登录成功，返回验证过的用户
     */
    void onLoginResult(TwUser user);

    /**
     * 注销结果，8 为注销成功
     */
    void onLogoutResult(int code);

    /**
     * 支付结果：10 成功，11 失败，33 取消
     */
    void onPayResult(int code);

    /**
     * 退出，游戏在这里弹出自己的退出确认框
     */
    void onExitResult(boolean needKill);
}
