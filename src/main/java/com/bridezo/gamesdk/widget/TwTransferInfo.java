/*
 * Holds product data passed along during payment as string pairs; getValueByKey returns null for a
 * key that is absent.
 */
package com.bridezo.gamesdk.widget;

import java.util.HashMap;

/**
 * 支付时传递的商品信息，按键取值（如 "payDescription"、"productCount"）。
 */
public class TwTransferInfo {
	private HashMap<String, String> mValues = new HashMap<String, String>();

	public String getValueByKey(String key) {
		return mValues.get(key);
	}
}
