/*
 * An ImageView that clips its drawing to a rectangle with 15-pixel rounded corners before the
 * normal image drawing runs.
 */
package com.bridezo.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
    /**
     * Each constructor sets up this paint the same way: stroke style with anti-aliasing.
     */
    private Paint paint = new Paint();

    public RoundCornerImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new path is built on every draw so the clip follows the view's current size.
        Path clipPath = new Path();

        int w = this.getWidth();
        int h = this.getHeight();

        // The radii are raw pixels, not scaled by density, so the corners look smaller on denser
        // screens.
        clipPath.addRoundRect(new RectF(0, 0, w, h), 15, 15,
                Path.Direction.CW);

        // The clip has to be set before super.onDraw so the image pixels outside the rounded
        // rectangle are dropped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
