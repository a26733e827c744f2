/*
 * Click version of MenuFocusListener's gain-focus branch: sets menuOpen, highlights the clicked
 * view, shows the favourites list and refills its adapter with the channels stored under the
 * localized favourites kind name. Nothing here hides the list again.
 */
package app.menu;

import android.view.View;

import com.dreamvod.cr.peach.R;

import ui.adapters.FavoriteAdapter;
import utils.AppMain;

public final class MenuOpenClickListener implements View.OnClickListener {
    public final MenuState state;
    public final FavoriteAdapter favAdapter;

    @Override
    public final void onClick(View v) {
        state.menuOpen = true;
        v.setBackgroundResource(R.drawable.changecolor);
        state.activity.menuLayoutBinding.menuFavList.setVisibility(View.VISIBLE);
        favAdapter.setChannels(AppMain.kindVals.get(AppMain.res().getString(R.string.sc_tv)), -1);
    }

    public MenuOpenClickListener(final MenuState state, final FavoriteAdapter favAdapter) {
        this.state = state;
        this.favAdapter = favAdapter;
    }
}
