/*
 * Immutable event carrying one read-state string, fixed at construction, with no setter.
 */
package com.eltator.mobile.eventbus;

/**
 * 公告红点：read 为 "0" 表示还有未读公告，用户中心据此刷新红点。
 */
public class RedPointShowEvent {

    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
