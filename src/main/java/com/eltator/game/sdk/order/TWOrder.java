/*
 * Immutable holder for the order number and extension that TWOrderUtils.parseOrderResult builds
 * from the server response.
 */
package com.eltator.game.sdk.order;

/**
 * 服务端生成的订单：订单号和扩展参数。
 */
public class TWOrder {

    private String order;
    private String extension;

    public TWOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public String getOrder() {
        return order;
    }

    public String getExtension() {
        return extension;
    }
}
