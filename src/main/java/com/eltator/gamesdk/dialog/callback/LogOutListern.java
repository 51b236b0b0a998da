/*
 * One-method callback that tells its holder a logout has completed.
 */
package com.eltator.gamesdk.dialog.callback;

/**
 * 账号页注销成功后通知打开它的用户中心（用户中心随之关闭，且不再恢复悬浮球）。
 */
public interface LogOutListern {
    void logOut();
}
