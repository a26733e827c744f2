package com.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

// one line of text scrolling from right to left (the notice on the detail page)
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The marquee only scrolls a single line.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    // size in pixels, as read from the dimens
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setContent(String content) {
        setText(content);
        startScroll();
    }

    public void startScroll() {
        // A MARQUEE ellipsize scrolls only while the view is selected, so selection starts and
        // stops the scroll.
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
