/*
 * Marks a view as selected while it has focus and gives it the highlight drawable, then sets it
 * transparent when focus goes. Two shared instances exist with modes 0 and 1. Both switch branches
 * run identical steps, so the mode does not change the result.
 */
package app.menu;

import android.graphics.Color;
import android.view.View;

import com.dreamvod.cr.peach.R;

public final class FocusHighlighter implements View.OnFocusChangeListener {

    public static final FocusHighlighter HIGHLIGHT = new FocusHighlighter(0x0000),
            HIGHLIGHT_ALT = new FocusHighlighter(0x0001);

    public final int mode;

    public FocusHighlighter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        switch (mode) {
            case 0x0000: {
                view.setSelected(focused);
                if (focused) {
                    view.setBackgroundResource(R.drawable.changecolor);
                } else {
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }
                break;
            }
            default: {
                view.setSelected(focused);
                if (focused) {
                    view.setBackgroundResource(R.drawable.changecolor);
                } else {
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }
                break;
            }
        }
    }
}
