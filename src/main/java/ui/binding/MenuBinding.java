/*
 * Binds a menu layout with a RelativeLayout root, a favourites list, a menu container and several
 * text views. All eleven mapped slots go to the base, slot 0 included as menuParent. Then that
 * view's tag is cleared, the binding is stored on the root and a rebind is requested.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class MenuBinding extends MenuBindingBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.menu_fav_list, 1);
        sViewsWithIds.append(R.id.menu_fav_ls, 2);
        sViewsWithIds.append(R.id.menu_layout, 3);
        sViewsWithIds.append(R.id.menu_fav, 4);
        sViewsWithIds.append(R.id.text_pay, 5);
        sViewsWithIds.append(R.id.text_hard, 6);
        sViewsWithIds.append(R.id.text_soft, 7);
        sViewsWithIds.append(R.id.num_usr, 8);
        sViewsWithIds.append(R.id.last_day, 9);
        sViewsWithIds.append(R.id.now_menu_ver, 10);
    }

    public MenuBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 11, null, sViewsWithIds));
    }

    private MenuBinding(View root, Object[] bindings) {
        // Argument order follows the base parameters, not slot numbers: 9, 4, 1, 2, 3, 0, 10, 8,
        // 6, 5, 7. For example, text_pay is slot 5, arrives as the tenth argument and becomes
        // textPay.
        super(root, (TextView) bindings[9], (TextView) bindings[4], (LinearLayout) bindings[1],
                (RecyclerView) bindings[2], (LinearLayout) bindings[3], (RelativeLayout) bindings[0],
                (TextView) bindings[10], (TextView) bindings[8], (TextView) bindings[6],
                (TextView) bindings[5], (TextView) bindings[7]);
        // menuParent is slot 0, the container, so this clears that view's plain tag.
        menuParent.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Clears the dirty flags.
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // Reports whether any binding is still dirty.
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
