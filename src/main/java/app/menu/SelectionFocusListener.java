/*
 * Marks a view as selected while it has focus and switches its background between the highlight
 * drawable and transparent. It runs the same steps as FocusHighlighter but without a mode.
 */
package app.menu;

import android.graphics.Color;
import android.view.View;

import com.dreamvod.cr.peach.R;

public final class SelectionFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean focused) {
        view.setSelected(focused);
        if (focused) {
            view.setBackgroundResource(R.drawable.changecolor);
        } else {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
