/*
 * Lazily created singleton that builds the type 1 user plugin through TWPluginFactory. It passes
 * login, logout, exit, extra data and support queries on to that plugin.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.TWUserAdapter;
import com.eltator.game.sdk.TWUserExtraData;

/**
 * 用户插件的入口：init 创建配置中的用户插件，之后的调用都交给它。
 */
public class EltatorUser {
    private static EltatorUser instance;
    private TWUserAdapter userPlugin;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    /**
     * Must run after TWPluginFactory.loadPluginInfo and before any other method here, since they
     * all call the stored plugin directly.
     */
    public void init() {
        this.userPlugin = (TWUserAdapter) TWPluginFactory.getInstance().initPlugin(TWPluginFactory.PLUGIN_TYPE_USER);
    }

    public boolean isSupport(String method) {
        return this.userPlugin.isSupportMethod(method);
    }

    public void login() {
        this.userPlugin.login();
    }

    public void logout() {
        this.userPlugin.logout();
    }

    public void exit() {
        this.userPlugin.exit();
    }

    public void submitExtraData(TWUserExtraData extraData) {
        this.userPlugin.submitExtraData(extraData);
    }
}
