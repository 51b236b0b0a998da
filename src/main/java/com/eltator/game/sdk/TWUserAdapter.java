/*
 * No-op hooks that a user plugin overrides; isSupportMethod answers false unless a subclass says
 * otherwise.
 */
package com.eltator.game.sdk;

/**
 * 用户插件的基类。插件类（配置中 type 1）继承它，实现渠道支持的方法，并提供 (Activity) 构造方法。
 * 没有覆盖的方法什么也不做。
 */
public abstract class TWUserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(TWUserExtraData extraData) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
