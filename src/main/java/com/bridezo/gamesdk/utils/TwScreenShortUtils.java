/*
 * Captures the current activity's screen with Falcon and saves it in one of two ways.
 * copytopicturelib inserts the bitmap into the system image store. copytocustompicturelib writes a
 * PNG file and broadcasts a media scan so gallery apps can see it.
 */
package com.bridezo.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.jraska.falcon.Falcon;

import java.io.File;
import java.io.IOException;

public class TwScreenShortUtils {

    /**
     *
     * @param context
     * @throws IOException
     * 默认截图无弹框  输入到系统图库
     */
    public static void copytopicturelib(Activity context) throws IOException {
        Log.i("swl", "go to takeScreenshot");
        Bitmap sourceScreenshot = Falcon.takeScreenshotBitmap(context);
        // The title is the app name followed directly by seconds since the epoch, with no
        // separator, for example the app name followed by 1700000000.
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                sourceScreenshot, CommonFunctionUtils.getAppName(context)+ System.currentTimeMillis()/1000, "description");
    }

    /**
     *
     * @param context
     * @throws IOException
      */
    public static void copytocustompicturelib(Activity context) throws IOException {
        // The file name is the epoch seconds plus .png, so two shots taken in the same second get
        // the same name.
        File outputFile = TwUtils.createFile(context,
                CommonFunctionUtils.getAppName(context), System.currentTimeMillis()/1000+".png");

         Falcon.takeScreenshot(context, outputFile);
         // tell the media scanner about the new file so that it is
           // immediately available to the user.
         Uri uri = Uri.fromFile(outputFile);
         Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }
}
