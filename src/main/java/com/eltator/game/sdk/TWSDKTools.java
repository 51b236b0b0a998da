/*
 * Static helpers for SDK setup: a blank-string test, reading a channel tag stored as a zip entry
 * name in the installed package, and a network check.
 */
package com.eltator.game.sdk;

import android.content.Context;
import android.util.Log;

import com.bridezo.gamesdk.base.CommonFunctionUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TWSDKTools {

    public static boolean isNullOrEmpty(String str) {
        // trim makes strings of only whitespace count as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 从安装包里读逻辑渠道号：打包时在 META-INF 下放一个空文件，名字是前缀加渠道号
     * （如 META-INF/twchannel_67），返回前缀后面的部分；找不到时返回空串。
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry in the zip's own order wins. An entry named exactly the
                // prefix yields an empty string.
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException e) {
            Log.w("eltator", "read logic channel fail: " + e.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }
}
