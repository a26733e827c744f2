/*
 * A TextView that paints a half-transparent white bar from its left edge across progress percent
 * of its width, under its text.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

// a button filled from the left up to progress (0..100); values and secondaryValues are animated by the dialogs
public class DownloadProgressButton extends TextView {
    public float progress;
    public float[] values = new float[3];
    public float[] secondaryValues = new float[3];
    public Paint fillPaint;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.argb(128, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // progress is read as 0 to 100: at 40 on a view 200 px wide the bar ends at x = 80, and a
        // value above 100 runs past the right edge.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        // The bar is drawn before super.onDraw so the text is painted on top of it.
        super.onDraw(canvas);
    }
}
