/*
 * Base binding with no view fields, wrapping only the root view.
 */
package ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ScrollBase extends ViewDataBinding {

    public ScrollBase(View root) {
        super(null, root, 0);
    }
}
