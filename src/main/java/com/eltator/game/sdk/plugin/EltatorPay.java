/*
 * Lazily created singleton that holds the pay plugin built from type 2 of the plugin config and
 * passes payments to it.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;

/**
 * 支付插件的入口：init 创建配置中的支付插件，pay 交给它。
 */
public class EltatorPay {
    private static EltatorPay instance;
    private TWPay payPlugin;

    private EltatorPay() {
    }

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    public void init() {
        this.payPlugin = (TWPay) TWPluginFactory.getInstance().initPlugin(TWPluginFactory.PLUGIN_TYPE_PAY);
    }

    /**
     * init must run first, because pay goes straight to whatever plugin init stored.
     */
    public void pay(TWPayParams payParams) {
        this.payPlugin.pay(payParams);
    }
}
