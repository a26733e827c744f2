/*
 * Keeps the channel and kind containers and their RecyclerViews as final fields; the short
 * parameter names map in order to chalLayout, chalList, kindLayout and kindList.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChannelListBase extends ViewDataBinding {

    public final LinearLayout chalLayout;
    public final RecyclerView chalList;
    public final LinearLayout kindLayout;
    public final RecyclerView kindList;

    public ChannelListBase(View root, LinearLayout layout, RecyclerView list, LinearLayout ls, RecyclerView kind) {
        super(null, root, 0);
        chalLayout = layout;
        chalList = list;
        kindLayout = ls;
        kindList = kind;
    }
}
