/*
 * Click handler that switches playback to decoder index 1, labelled sf_dec. Message 31 is always
 * posted first. If dec_index is already 1 it only shows a fixed toast; otherwise it saves 1, calls
 * changeDec, posts message 6 after 1000 ms and shows a toast naming the new decoder.
 */
package app.menu;

import android.view.View;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;

import utils.AppMain;

public final class SfDecClickListener implements View.OnClickListener {
    public final MenuState state;

    @Override
    public final void onClick(View v) {
        Utils.sendMsg(state.activity.getMhandle(), 31);
        if (AppAdapter.Ins().getInt("dec_index") == 1) {
            MainActivity.showToast("\u4e0e\u5f53\u524d\u89e3\u7801\u4e00\u6837");
        } else {
            AppAdapter.Ins().saveInt("dec_index", 1);
            state.activity.changeDec();
            Utils.sendMsg(state.activity.getMhandle(), 6, 1000L);
            MainActivity.showToast(String.format(AppMain.res().getString(R.string.change_dec), AppMain.res().getString(R.string.sf_dec)));
        }
    }

    public SfDecClickListener(final MenuState state) {
        this.state = state;
    }
}
