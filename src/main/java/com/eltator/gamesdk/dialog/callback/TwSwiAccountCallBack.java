package com.eltator.gamesdk.dialog.callback;

/**
 * 免密登录提示框（TwSwiAccountLoadingDialog）的回调
 */
public interface TwSwiAccountCallBack {

    /**
     * 用户点了“切换账号”：不再自动登录，改为打开登录框
     */
    void swiAccount();

    /**
     * 提示时间到了用户没有切换：用保存的账号登录
     */
    void timeOutLogin();
}
