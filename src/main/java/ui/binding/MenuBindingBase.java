/*
 * Holds the menu layout's eleven views as final fields, each set once from the matching
 * constructor parameter. The parameter order, day, fav, list, ls, layout, parent, menuVer, usr,
 * hard, pay, soft, is what MenuBinding's argument list must follow. Two swapped TextView arguments
 * would still compile and bind the wrong view.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MenuBindingBase extends ViewDataBinding {

    public final TextView lastDay;
    public final TextView menuFav;
    public final LinearLayout menuFavList;
    public final RecyclerView menuFavLs;
    public final LinearLayout menuLayout;
    public final RelativeLayout menuParent;
    public final TextView nowMenuVer;
    public final TextView numUsr;
    public final TextView textHard;
    public final TextView textPay;
    public final TextView textSoft;

    public MenuBindingBase(View root, TextView day, TextView fav, LinearLayout list,
                              RecyclerView ls, LinearLayout layout, RelativeLayout parent,
                              TextView menuVer, TextView usr, TextView hard, TextView pay, TextView soft) {
        super(null, root, 0);
        lastDay = day;
        menuFav = fav;
        menuFavList = list;
        menuFavLs = ls;
        menuLayout = layout;
        menuParent = parent;
        nowMenuVer = menuVer;
        numUsr = usr;
        textHard = hard;
        textPay = pay;
        textSoft = soft;
    }
}
