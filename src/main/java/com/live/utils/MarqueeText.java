package com.live.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// a text that scrolls (marquee) without having the focus: the channel name of the bottom bar
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always reporting focus keeps the marquee running while another view holds the real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
