/*
 * Thin wrapper that hands MD5 hashing to the library's MD5 helper.
 */
package com.eltator.game.sdk.utils;

import com.bridezo.gamesdk.net.utilss.MD5;

public class TWEncryptUtils {

    /**
     * UTF-8 文本的 MD5，小写十六进制
     */
    public static String md5(String text) {
        return MD5.getMD5String(text);
    }
}
