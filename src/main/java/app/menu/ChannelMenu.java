/*
 * Holds the kind, channel and favourites lists with their adapters, and nested listeners that turn
 * D-pad keys, clicks and long presses into changes of the shared indices in AppMain. Moving over a
 * kind reloads the channel adapter, and clicking a channel or favourite updates the playing kind
 * and channel, stores the current and previous kind names, and posts handler messages to
 * MainActivity. Focus moves between lists by blocking descendant focus in the group being left and
 * allowing it in the group being entered. keepChalSelPos is cleared when leaving the channel list
 * to the left and set again once focus returns to it.
 */
package app.menu;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;

import kind.KindInfo;
import channel.ChalItem;
import ui.adapters.ChannelAdapter;
import ui.adapters.FavoriteAdapter;
import ui.adapters.KindAdapter;

import java.util.ArrayList;
import java.util.List;

import utils.AppMain;

public final class ChannelMenu {
    public MainActivity activity;
    public TextView mSelKindText;
    public FavoriteAdapter favoriteAdapter;
    public KindAdapter kindAdapter;
    public ChannelAdapter channelAdapter;
    /**
     * The constructor does not set these views, but the listeners read their parents, so the views
     * must be assigned before any key event reaches a listener.
     */
    public RecyclerView channelList, kindList, favList;
    /**
     * While true, selection moves in the channel list are copied into AppMain.selChalIndex. It
     * starts true.
     */
    public boolean keepChalSelPos;
    /**
     * The highlighted kind row and, with mSelKindText, its first child are kept so the next kind
     * selection can reset their colours.
     */
    public View mSelKindView;

    public ChannelMenu(MainActivity context, ChannelAdapter mChannelAdapters, KindAdapter mKindAdapter, FavoriteAdapter favoriteAdapter) {
        activity = context;
        channelAdapter = mChannelAdapters;
        kindAdapter = mKindAdapter;
        this.favoriteAdapter = favoriteAdapter;
        keepChalSelPos = true;
    }

    /**
     * view is the target that gets focus when leaving the favourites list to the right.
     * parentGroup is read from view at construction, so view must already have a parent by then.
     */
    public static final class FavoriteListListener implements OnAdapterItemListener {

        public ViewGroup parentGroup;
        public ChannelMenu menu;
        public View view;

        public FavoriteListListener(ChannelMenu menu, View view) {
            this.menu = menu;
            this.view = view;
            parentGroup = (ViewGroup) view.getParent();
        }

        @Override
        public final void onItemClick(View v, int pos) {
            if (menu == null) {
                return;
            }
            // 保存当前源
            AppAdapter.Ins().saveStr("PREV-KIND", AppAdapter.Ins().getStr("CUR-KIND"));
            menu.favoriteAdapter.selectedPos = pos;
            // The favourites kind is found by building a KindInfo that carries only the localized
            // name, so indexOf depends on KindInfo's equality matching on that name.
            KindInfo kindInfo = new KindInfo();
            kindInfo.name = menu.activity.getString(R.string.sc_tv);
            AppMain.selKindIndex = AppMain.kindKeys.indexOf(kindInfo);
            // The favourites adapter position is used directly as an index into the favourites
            // kind's channel list, so both must hold the channels in the same order.
            List<ChalItem> xCurKindValues = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.selKindIndex).name);
            AppMain.curChalIndex = pos;
            ChalItem chal = xCurKindValues.get(pos);
            // CUR-KIND is written only when the playing kind actually changes.
            if (AppMain.kindIndex != AppMain.selKindIndex) {
                AppMain.kindIndex = AppMain.selKindIndex;
                AppAdapter.Ins().saveStr("CUR-KIND", AppMain.kindKeys.get(AppMain.kindIndex).name);
            }
            // Message 6 is posted only when the clicked channel differs by name from the current
            // one. Messages 10 and 31 are posted on every click.
            if (!chal.name.equals(AppMain.curChal.name)) {
                Utils.sendMsg(menu.activity.getMhandle(), 6);
            }
            Utils.sendMsg(menu.activity.getMhandle(), 10);
            Utils.sendMsg(menu.activity.getMhandle(), 31);
        }

        @Override
        public final void onItemSelected(View v, int pos) {
            if (menu == null) {
                return;
            }
            menu.favoriteAdapter.selectedPos = pos;
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos) {
            if (menu == null) {
                return;
            }
            // Going right blocks focus in the favourites group, opens parentGroup to its children,
            // then puts focus on view.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ViewGroup kGroup = (ViewGroup) menu.favList.getParent();

                Utils.changeViewFocus(kGroup, false, false);
                kGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                Utils.changeViewFocus(parentGroup, true, false);
                parentGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                Utils.changeViewFocus(view, true, true);
            }
        }

        @Override
        public final void onItemLongClick(View v, int pos) {
            if (menu == null) {
                return;
            }
            // A long press starts the activity's FavTask for the channel at that position.
            ChalItem chalItem = menu.favoriteAdapter.getChalAt(pos);
            menu.activity.new FavTask(chalItem).start();
        }
    }

    public static final class ChannelListListener implements OnAdapterItemListener {
        public ChannelMenu menu;

        public ChannelListListener(ChannelMenu menu) {
            this.menu = menu;
        }

        @Override
        public final void onItemClick(View v, int pos) {
            MLog.d("ListListen", "chal onItemClick " + v);
            if (menu == null) {
                return;
            }

            ChalItem chalItem = menu.channelAdapter.getChannel(pos);
            String chalName = chalItem.name;
            // Entries whose names contain the hardware or software decoder label act as decoder
            // switches, and their position is stored as dec_index. Example: clicking position 1
            // while dec_index is 0 stores 1, calls changeDec and posts 6, while a second click
            // there only shows the toast.
            if (chalName.contains(AppMain.res().getString(R.string.hw_dec)) || chalName.contains(AppMain.res().getString(R.string.sf_dec))) {
                menu.activity.showToast(String.format(AppMain.res().getString(R.string.change_dec), chalName));
                if (AppAdapter.Ins().getInt("dec_index") != pos) {
                    AppAdapter.Ins().saveInt("dec_index", pos);
                    menu.activity.changeDec();
                    Utils.sendMsg(menu.activity.getMhandle(), 6);
                }
            } else {
                // The list comes from the browsed kind (selKindIndex), not the playing kind, so
                // clicking a channel in another kind also makes that kind the playing one.
                List<ChalItem> xCurKindValues = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.selKindIndex).name);
                // The old channel index is kept in preChalIndex before it is overwritten.
                AppMain.preChalIndex = AppMain.curChalIndex;
                AppMain.curChalIndex = pos;
                ChalItem chal = xCurKindValues.get(pos);
                // 保存当前源
                AppAdapter.Ins().saveStr("PREV-KIND", AppAdapter.Ins().getStr("CUR-KIND"));
                if (AppMain.kindIndex != AppMain.selKindIndex) {
                    AppMain.kindIndex = AppMain.selKindIndex;
                    AppAdapter.Ins().saveStr("CUR-KIND", AppMain.kindKeys.get(AppMain.kindIndex).name);
                }
                if (!chal.name.equals(AppMain.curChal.name)) {
                    Utils.sendMsg(menu.activity.getMhandle(), 6);
                }
                Utils.sendMsg(menu.activity.getMhandle(), 10);
            }

        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos) {
            if (menu == null) {
                return;
            }
            // Left hands focus to the kind list only from positions that are multiples of three
            // (0, 3, 6 and so on). From position 4, for example, the key stays inside the channel
            // list.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (pos % 3 == 0)) {
                // Clearing the flag stops selection events fired while focus leaves from
                // overwriting selChalIndex.
                menu.keepChalSelPos = false;
                ViewGroup childGroup = (ViewGroup) menu.channelList.getParent();
                Utils.changeViewFocus(childGroup, false, false);
                childGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                ViewGroup parentGroup = (ViewGroup) menu.kindList.getParent();
                Utils.changeViewFocus(parentGroup, true, false);
                parentGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // The kind list regains focus on the browsed kind, not on the playing one.
                menu.kindAdapter.focusItem(AppMain.selKindIndex);
            }
            // Every key event, not only left, posts message 10 again with a 10000 ms delay.
            Utils.sendMsg(menu.activity.getMhandle(), 10, 10000L);
        }

        @Override
        public final void onItemLongClick(View v, int pos) {
            if (menu != null) {
                ChalItem chalItem = menu.channelAdapter.getChannel(pos);
                menu.activity.new FavTask(chalItem).start();
                Utils.sendMsg(menu.activity.getMhandle(), 10, 10000L);
            }
        }

        @Override
        public final void onItemSelected(View v, int pos) {
            if (menu == null) {
                return;
            }

            // The adapter and selChalIndex are updated only when the position really changes.
            if (pos != menu.channelAdapter.selectedPos) {
                menu.channelAdapter.selectedPos = pos;
                if (menu.keepChalSelPos) {
                    AppMain.selChalIndex = pos;
                }
            }

            Utils.sendMsg(menu.activity.getMhandle(), 10, 10000L);
        }
    }

    /**
     * Clicks and plain selection both run handleSelKind, so moving focus over a kind is enough to
     * load its channels.
     */
    public static final class KindListListener implements OnAdapterItemListener {

        public ChannelMenu menu;

        public KindListListener(ChannelMenu menu) {
            this.menu = menu;
        }

        @Override
        public final void onItemClick(View v, int pos) {
            if (menu == null) {
                return;
            }
            handleSelKind(v, pos);
        }

        @Override
        public final void onItemSelected(View v, int pos) {
            if (menu == null) {
                return;
            }
            handleSelKind(v, pos);
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos) {
            if (menu == null) {
                return;
            }

            Utils.sendMsg(menu.activity.getMhandle(), 10, 10000L);

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Posted to the channel list so it runs after the focus group changes below. It
                // focuses the playing channel if the browsed kind is the playing kind, otherwise
                // the last selected index, and then sets keepChalSelPos again.
                menu.channelList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppMain.kindIndex == AppMain.selKindIndex) {
                            menu.channelAdapter.focusItem(AppMain.curChalIndex);
                        } else {
                            menu.channelAdapter.focusItem(AppMain.selChalIndex);
                        }
                        menu.keepChalSelPos = true;
                    }
                });

                // 焦点切换
                ViewGroup kGroup = (ViewGroup) menu.kindList.getParent();
                Utils.changeViewFocus(kGroup, false, false);
                kGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                ViewGroup chalGroup = (ViewGroup) menu.channelList.getParent();
                Utils.changeViewFocus(chalGroup, true, false);
                chalGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }

        @Override
        public final void onItemLongClick(View v, int pos) {
        }

        /**
         * Resets the colours of the kind row remembered by both the activity and this menu, then
         * highlights v. v must be a ViewGroup whose first child is a TextView.
         */
        public final void handleSelKind(View v, int pos) {
            MLog.d("ListListen", "handleSelKind " + pos);
            // A negative position is ignored before any colours change.
            if (pos < 0) {
                return;
            }

            if (menu.activity.mSelKindtext != null) {
                menu.activity.mSelKindtext.setTextColor(Color.parseColor("#ffffff"));
            }

            if (menu.activity.mSelKind != null) {
                menu.activity.mSelKind.setBackgroundColor(Color.parseColor("#00000000"));
            }

            if (menu.mSelKindText != null) {
                menu.mSelKindText.setTextColor(Color.parseColor("#ffffff"));
            }

            if (menu.mSelKindView != null) {
                menu.mSelKindView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            ViewGroup parent = (ViewGroup) v;
            menu.mSelKindText = (TextView) parent.getChildAt(0);
            menu.mSelKindText.setTextColor(Color.parseColor("#2abde6"));
            menu.mSelKindView = v;

            menu.activity.mSelKind = menu.mSelKindView;
            menu.mSelKindView.setBackgroundResource(R.drawable.changecolor);

            // Channels are reloaded only for a different kind. selChalIndex goes back to 0, and a
            // kind with no entry gets an empty list, so chalNum becomes 0.
            if (pos != AppMain.selKindIndex) {
                AppMain.selKindIndex = pos;
                AppMain.selChalIndex = 0;
                List<ChalItem> mChalItems = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.selKindIndex).name);
                if (mChalItems == null) {
                    mChalItems = new ArrayList<ChalItem>();
                }
                AppMain.chalNum = mChalItems.size();
                menu.channelAdapter.setChannels(mChalItems, -1);
            }

            // Bolding is refreshed on every call, using both the browsed kind index and the
            // playing kind index.
            menu.channelAdapter.boldKind(AppMain.selKindIndex, AppMain.kindIndex);

            Utils.sendMsg(menu.activity.getMhandle(), 10, 10000L);
        }
    }
}
