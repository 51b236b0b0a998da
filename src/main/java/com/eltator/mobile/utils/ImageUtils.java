package com.eltator.mobile.utils;

import android.content.Context;

import com.bridezo.gamesdk.statistics.util.Util;

/**
 * Demo app helpers. getMetaData reads a value of the application's manifest meta-data.
 */
public class ImageUtils {

    /**
     * The meta-data value as text (numbers too), null when the key is missing
     */
    public static String getMetaData(Context context, String key) {
        // Only forwards to Util.getStringFromMateData; it reads no image data.
        return Util.getStringFromMateData(context, key);
    }
}
