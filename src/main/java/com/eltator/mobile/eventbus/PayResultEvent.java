/*
 * Immutable holder pairing a tag with a result string; both are set once in the constructor and
 * only read afterwards.
 */
package com.eltator.mobile.eventbus;

/**
 * 支付结果，经 EventBus 发给正在显示的支付界面（tag 10032）。
 */
public class PayResultEvent {

    private int tag;
    private String result;

    public PayResultEvent(int tag, String result) {
        this.tag = tag;
        this.result = result;
    }

    public int getTag() {
        return tag;
    }

    public String getResult() {
        return result;
    }
}
