/*
 * Named choices of payment channel; the declaration order fixes each constant's ordinal().
 */
package com.bridezo.gamesdk.alipay;

/**
 * 支付方式：微信、支付宝、银联
 */
public enum TwPayType {
	wechat, zhifubao, upmp
}
