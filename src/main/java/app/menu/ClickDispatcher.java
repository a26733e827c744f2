/*
 * Routes each click by the kind given at construction. Kind 0 treats the target as a MenuState and
 * switches to decoder index 0, kinds 1 and 2 forward the view to a DetailActivity or another
 * MainActivity, and any other kind forwards it to a CacheSettingsDialog. The target is cast only
 * when clicked, so a kind that does not match its target fails with ClassCastException at click
 * time.
 */
package app.menu;

import android.view.View;

import app.dialog.CacheSettingsDialog;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;
import com.zalvetor.DetailActivity;

import utils.AppMain;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0x0000: {
                MenuState state = (MenuState) target;
                // Message 31 is posted first, whether or not the decoder changes.
                Utils.sendMsg(state.activity.getMhandle(), 31);
                // If dec_index is already 0, only a fixed toast appears. Otherwise 0 is saved,
                // changeDec runs, message 6 is posted after 1000 ms, and the toast names the
                // hw_dec label.
                if (AppAdapter.Ins().getInt("dec_index") == 0) {
                    MainActivity.showToast("\u4e0e\u5f53\u524d\u89e3\u7801\u4e00\u6837");
                } else {
                    AppAdapter.Ins().saveInt("dec_index", 0);
                    state.activity.changeDec();
                    Utils.sendMsg(state.activity.getMhandle(), 6, 1000L);
                    MainActivity.showToast(String.format(AppMain.res().getString(R.string.change_dec), AppMain.res().getString(R.string.hw_dec)));
                }
                break;
            }
            case 0x0001: {
                ((DetailActivity) target).onClick(view);
                break;
            }
            case 0x0002: {
                ((com.zalvetor.MainActivity) target).onClick(view);
                break;
            }
            default: {
                ((CacheSettingsDialog) target).onClick(view);
            }
        }
    }

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
