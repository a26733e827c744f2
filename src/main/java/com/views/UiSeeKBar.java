/*
 * A SeekBar that, after drawing itself, writes numText in white above the track, centred on the
 * point that curProgress marks. curProgress is kept apart from the SeekBar's own progress.
 * setCurProgress and setNumText each store their value and invalidate, so the label is redrawn.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

// the player's seek bar, with the played time written above the thumb
public class UiSeeKBar extends SeekBar {
    public int curProgress;
    public String numText;
    public Paint textPaint;

    public UiSeeKBar(Context context) {
        this(context, null);
    }

    public UiSeeKBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20);
    }

    public void setCurProgress(int progress) {
        curProgress = progress;
        invalidate();
    }

    public void setNumText(String text) {
        numText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numText != null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // A max of 0 or less falls back to 100, so the division below never divides by zero.
            int max = getMax() > 0 ? getMax() : 100;
            // Example: padding 10 on each side and width 300 give a track of 280; with max 100,
            // curProgress 50 and a label 40 px wide, x = 10 + 140 − 20 = 130.
            float x = getPaddingLeft() + width * curProgress / (float) max - textPaint.measureText(numText) / 2;
            // x is clamped at 0 so a label near the start is not cut off at the left; the baseline
            // y equals the text size, 20 px.
            canvas.drawText(numText, Math.max(0, x), textPaint.getTextSize(), textPaint);
        }
    }
}
