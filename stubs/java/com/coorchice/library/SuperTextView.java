// Stand-in for SuperTextView (com.github.chenBingX:SuperTextView, JitPack only, not served): a TextView whose state
// drawable is shown or hidden with setShowState.
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private boolean showState;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the flag only; unlike SuperTextView, no state drawable is ever drawn.
     */
    public SuperTextView setShowState(boolean showState) {
        this.showState = showState;
        invalidate();
        return this;
    }
}
