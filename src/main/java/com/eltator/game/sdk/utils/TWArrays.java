/*
 * Linear search that treats two nulls as equal; a null array throws NullPointerException.
 */
package com.eltator.game.sdk.utils;

public class TWArrays {

    /**
     * 数组中是否有与 value 相等（equals）的元素
     */
    public static <T> boolean contain(T[] array, T value) {
        for (T item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
