/*
 * Shared mutable state for the menu listeners: the owning MainActivity and a menuOpen flag that
 * starts true.
 */
package app.menu;

import com.live.cherrytv.MainActivity;

public final class MenuState {
    public static final int DEFAULT_INDEX;
    public final MainActivity activity;
    public boolean menuOpen;

    static {
        DEFAULT_INDEX = 0;
    }

    public MenuState(final MainActivity activity) {
        this.activity = activity;
        menuOpen = true;
    }
}
