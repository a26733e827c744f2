/*
 * A data-binding base that keeps seven views of a main layout as public final fields: four
 * FrameLayout app buttons, the apps LinearLayout and two time TextViews.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MainBindingBase extends ViewDataBinding {

    public final FrameLayout appBtn1;
    public final FrameLayout appBtn2;
    public final FrameLayout appBtn3;
    public final FrameLayout appBtn4;
    public final TextView timeSuffixTv;
    public final LinearLayout appsLayout;
    public final TextView timeTv;

    /**
     * The arguments are assigned by position, and their order differs from the field order: the
     * suffix TextView comes before the apps layout, and the time TextView comes last.
     */
    public MainBindingBase(View root, FrameLayout btn1, FrameLayout btn2, FrameLayout btn3, FrameLayout btn4,
                           TextView suffix, LinearLayout apps, TextView time) {
        // A null component and a local field count of 0 mean no observable fields are tracked.
        super(null, root, 0);
        appBtn1 = btn1;
        appBtn2 = btn2;
        appBtn3 = btn3;
        appBtn4 = btn4;
        timeSuffixTv = suffix;
        appsLayout = apps;
        timeTv = time;
    }
}
