/*
 * Stand-in for android.support.v4.content.ContextCompat of the Android support library, which no
 * registry serves. Only the called members; they hand on to the platform's
 * Context.checkSelfPermission and Context.getDrawable.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
