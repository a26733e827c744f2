/*
 * Base for bindings that expose only a RelativeLayout root, stored once as rootLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class RootBase extends ViewDataBinding {

    public final RelativeLayout rootLayout;

    public RootBase(View root, RelativeLayout layout) {
        super(null, root, 0);
        rootLayout = layout;
    }
}
