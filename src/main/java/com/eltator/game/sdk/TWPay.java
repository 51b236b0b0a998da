package com.eltator.game.sdk;

/**
 * 支付插件（配置中 type 2）实现的接口；插件类还要提供 (Activity) 构造方法。
 */
public interface TWPay {

    /**
     * Callers ask this first and skip methods the plugin reports as unsupported.
     */
    boolean isSupportMethod(String methodName);

    void pay(TWPayParams payParams);
}
