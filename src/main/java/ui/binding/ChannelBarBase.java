/*
 * Holds the three views of the channel bar as final fields, set once by the subclass constructor;
 * the super call passes no binding component and zero local fields.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.live.utils.MarqueeText;

public abstract class ChannelBarBase extends ViewDataBinding {

    public final TextView bottomChalIdV;
    public final MarqueeText bottomChalNameV;
    public final LinearLayout chalBottomV;

    public ChannelBarBase(View root, TextView chalId, MarqueeText chalName, LinearLayout chalBottom) {
        super(null, root, 0);
        bottomChalIdV = chalId;
        bottomChalNameV = chalName;
        chalBottomV = chalBottom;
    }
}
