/*
 * Shows the favourites list while its view has focus. Gaining focus sets menuOpen, highlights the
 * view, makes the list visible and refills it from the favourites kind. Losing focus hides the
 * list and clears the highlight only while menuOpen is still true, which lets FavoriteKeyListener
 * keep the list visible by clearing the flag before moving focus.
 */
package app.menu;

import android.graphics.Color;
import android.view.View;

import com.dreamvod.cr.peach.R;

import ui.adapters.FavoriteAdapter;
import utils.AppMain;

public final class MenuFocusListener implements View.OnFocusChangeListener {
    public final MenuState state;
    public final FavoriteAdapter favAdapter;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
        if (hasFocus) {
            state.menuOpen = true;
            v.setBackgroundResource(R.drawable.changecolor);
            state.activity.menuLayoutBinding.menuFavList.setVisibility(View.VISIBLE);
            favAdapter.setChannels(AppMain.kindVals.get(AppMain.res().getString(R.string.sc_tv)), -1);
        } else {
            if (state.menuOpen) {
                v.setBackgroundColor(Color.parseColor("#00000000"));
                state.activity.menuLayoutBinding.menuFavList.setVisibility(View.GONE);
            }
        }
    }

    public MenuFocusListener(final MenuState state, final FavoriteAdapter favAdapter) {
        this.state = state;
        this.favAdapter = favAdapter;
    }
}
