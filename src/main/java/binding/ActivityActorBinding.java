/*
 * Holds the views of the actor screen's layout for data binding: a horizontal grid, two clock
 * labels and the header row, all handed in by a subclass.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

// activity_actor: the actors' row under a header with the clock
public abstract class ActivityActorBinding extends ViewDataBinding {

    public final HorizontalGridView actorGrid;
    public final TextView ampmView;
    public final TextView timeView;
    public final LinearLayout headerLayout;

    public ActivityActorBinding(View root, HorizontalGridView grid, TextView ampm, TextView time, LinearLayout header) {
        // No binding component and zero observed fields, because the layout binds no variables.
        super(null, root, 0);
        actorGrid = grid;
        ampmView = ampm;
        timeView = time;
        headerLayout = header;
    }
}
