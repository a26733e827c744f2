/*
 * Loads the live channel list and rebuilds the shared category tables in AppMain from it. A single
 * ChannelLoader comes from getInstance, and ChalListTask does the work: it fetches JSON over HTTP,
 * saves the raw text to storage, and parses it into kindKeys (ordered categories) and kindVals
 * (category name to channel list). The "all" category is always first and the favourites category
 * is last. The saved category and channel are then restored, and every registered listener gets
 * onGetDataOver. onStop cancels any task held in listTask.
 */
package app.chanlist;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import channel.ChalItem;
import com.dreamvod.cr.peach.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import holder.ChalHolder;
import kind.KindInfo;
import sdk.session.LinkManager;
import utils.AppMain;

public final class ChannelLoader extends LinkManager {

    /**
     * Created lazily by getInstance with double-checked locking, so every caller after the first
     * gets the same object.
     */
    public static ChannelLoader instance;
    public Future<?> listTask;
    /**
     * Running channel counter used to number channels from 1. It is reset to 0 before each parse
     * and read through the holder's loader reference.
     */
    public int chalCount;

    public static ChannelLoader getInstance() {
        if (instance == null) {
            synchronized (ChannelLoader.class) {
                if (instance == null) {
                    instance = new ChannelLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onStop(Context ctx) {
        super.onStop(ctx);
        // cancel(true) interrupts a running fetch. Clearing the field makes a second onStop a
        // no-op.
        if (this.listTask != null) {
            this.listTask.cancel(true);
            this.listTask = null;
        }
    }

    /**
     * Holds the loader only weakly, so a queued task does not keep it alive. If the loader has
     * been collected, run returns at once without notifying anyone.
     */
    public static final class ChalListTask implements Runnable {

        public final WeakReference<ChannelLoader> ownerRef;

        public ChalListTask(ChannelLoader owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void run() {
            ChannelLoader owner = this.ownerRef.get();
            if (owner == null) {
                return;
            }
            final Context ctx = AppMain.ctx();
            // The list address is read from AppAdapter under a key stored as a string resource. A
            // missing or empty value falls back to the built-in address on the next line.
            String listUrl = AppAdapter.Ins().getStr(ctx.getString(R.string.live_list_url_key));
            String valStr = OKHttpUtils.getIns().getUrlStr(TextUtils.isEmpty(listUrl) ? "http://live.example:26789/list/ghjnvq5o/cr.json" : listUrl, owner.reqInnerHeaders(ctx, true));
            int i = 0;
            // An empty response skips parsing, so the AppMain tables keep their earlier contents.
            // Listeners are still notified at the end.
            if (!TextUtils.isEmpty(valStr)) {
                // The raw text is saved before parsing, so even a response that later fails to
                // parse is written.
                Utils.saveDataToSD(AppMain.ctx(), "cr_live_datas.json", valStr);
                ChalHolder sub = new ChalHolder(owner);
                if(!TextUtils.isEmpty(valStr)) {
                    // sub.kind is reused as a probe: its name is set for each row and looked up
                    // with indexOf. Whether a category counts as already present therefore depends
                    // on how KindInfo compares instances.
                    sub.kind = new KindInfo();
                    sub.loader.chalCount = 0;
                    // The old collections are emptied in place before being replaced. Any code
                    // still holding them sees empty collections, not stale data.
                    if (AppMain.kindVals != null)
                        AppMain.kindVals.clear();
                    if (AppMain.kindKeys != null)
                        AppMain.kindKeys.clear();
                    AppMain.kindVals = new ArrayMap<>();
                    AppMain.kindKeys = new ArrayList<>();

                    // The synthetic "all" category is always at index 0. Its list is sub.chals,
                    // which receives every channel, so it is the fallback selection further down.
                    KindInfo kind0 = new KindInfo();
                    kind0.label = kind0.name = AppMain.ctx().getString(R.string.all_tv);
                    AppMain.kindKeys.add(kind0);

                    sub.chals = new ArrayList<>();
                    AppMain.kindVals.put(kind0.name, sub.chals);

                    try {
                        JsonElement rootElem = JsonParser.parseString(valStr);
                        if (rootElem != null) {
                            JsonObject rootObj = rootElem.getAsJsonObject();
                            JsonArray arr = rootObj.getAsJsonArray("data");
                            // A missing "data" array gives zero rows. chalCount then stays 0 and
                            // the favourites and selection block is skipped.
                            int rows = arr == null ? 0 : arr.size();
                            for (i = 0; i < rows; ++i) {
                                JsonObject offer = arr.get(i).getAsJsonObject();

                                String kindStr = JsonHelper.getAsString(offer, "category");
                                String deco = JsonHelper.getAsString(offer, "deco");
                                ChalItem item = new ChalItem();
                                // offer.get returns null for an absent key, so a row without
                                // "name" or "url" throws. The catch below then nulls both tables.
                                item.title = item.name = offer.get("name").getAsString();
                                if (!TextUtils.isEmpty(deco)) {
                                    deco.equals("1");
                                }
                                item.url = offer.get("url").getAsString();

                                sub.kind.name = kindStr;
                                // A category is added the first time its name appears, so
                                // categories keep their order of first appearance. For example,
                                // rows in categories A, B, A give kindKeys [all, A, B].
                                if (AppMain.kindKeys.indexOf(sub.kind) < 0) {
                                    KindInfo kt = new KindInfo();
                                    kt.name = kindStr;
                                    kt.label = kindStr;
                                    AppMain.kindKeys.add(kt);
                                    AppMain.kindVals.put(kindStr, new ArrayList<>());
                                }
                                // Pre-increment numbers channels from 1. The third parsed row gets
                                // number 3, whatever its category.
                                item.number = ++sub.loader.chalCount;
                                // Each channel goes into its own category list and also into the
                                // all list.
                                AppMain.kindVals.get(kindStr).add(item);
                                sub.chals.add(item);

                            }
                        }

                        // The favourites category is appended last, and only when at least one
                        // channel was parsed.
                        if(sub.loader.chalCount > 0){
                            KindInfo kindCollect = new KindInfo();
                            kindCollect.name = kindCollect.label = AppMain.res().getString(R.string.sc_tv);
                            AppMain.kindVals.put(kindCollect.name, new ArrayList<>());
                            AppMain.kindKeys.add(kindCollect);
                            List<ChalItem> fav = AppMain.kindVals.get(kindCollect.name);
                            // Saved favourites are channel names, matched against the all list
                            // through a probe item that carries only the name. Names no longer
                            // present are dropped and the stored list is rewritten; if none match,
                            // the key is removed. For example, saved [X, Y, Z] with only X and Z
                            // present gives favourites [X, Z], and [X, Z] is saved.
                            ArrayList<String> ary = (ArrayList<String>) AppAdapter.Ins().getObj("FAV-LIST");
                            if (ary != null) {
                                final int len = ary.size();
                                if (len > 0) {
                                    int idx = 0;
                                    final ArrayList<String> replaceAry = new ArrayList<>();
                                    for (int j = 0; j < len; ++j) {
                                        ChalItem dummy = new ChalItem();
                                        dummy.name = ary.get(j);
                                        idx = sub.chals.indexOf(dummy);
                                        if (idx >= 0) {
                                            fav.add(sub.chals.get(idx));
                                            replaceAry.add(dummy.name);
                                        }
                                    }
                                    if (replaceAry.size() > 0) {
                                        AppAdapter.Ins().saveObj("FAV-LIST", replaceAry);
                                    } else {
                                        AppAdapter.Ins().remove("FAV-LIST");
                                    }
                                }
                            }

                            // The saved category is matched by name.
                            String kind = AppAdapter.Ins().getStr("CUR-KIND");
                            KindInfo tKind = new KindInfo();
                            tKind.name = kind;
                            AppMain.kindIndex = AppMain.kindKeys.indexOf(tKind);

                            ArrayList<ChalItem> kChals = AppMain.kindVals.get(kind);
                            // Falls back to index 0 (all) when the saved category is unknown,
                            // missing or empty. For example, a saved favourites category with no
                            // favourites left has size 0 and falls back. chalNum is set in the
                            // condition only when the list exists, so the fallback recomputes it.
                            if (AppMain.kindIndex < 0 || kChals == null || (AppMain.chalNum = kChals.size()) <= 0) {
                                AppMain.kindIndex = 0;
                                tKind = AppMain.kindKeys.get(AppMain.kindIndex);
                                kChals = AppMain.kindVals.get(tKind.name);
                                AppMain.chalNum = kChals.size();
                            }
                            ChalItem tChal = new ChalItem();
                            tChal.name = AppAdapter.Ins().getStr("CUR-CHAL");

                            // A saved channel name that is not in the chosen list selects its
                            // first channel.
                            if ((AppMain.curChalIndex = kChals.indexOf(tChal)) < 0) {
                                AppMain.curChalIndex = 0;
                            }

                            AppMain.res().getString(R.string.decoder);
                            // The count includes the all and favourites categories.
                            AppMain.kindNum = AppMain.kindKeys.size();
                            ArrayList<ChalItem> decoders = new ArrayList<>(2);
                            ChalItem tt = new ChalItem();
                            tt.title = tt.name = AppMain.res().getString(R.string.hw_dec);
                            decoders.add(tt);
                            tt = new ChalItem();
                            tt.title = tt.name = AppMain.res().getString(R.string.sf_dec);
                            decoders.add(tt);
                            // The selected category starts equal to the restored current one.
                            AppMain.selKindIndex = AppMain.kindIndex;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (AppMain.kindVals != null) {
                            AppMain.kindVals.clear();
                            AppMain.kindVals = null;
                        }
                        if (AppMain.kindKeys != null) {
                            AppMain.kindKeys.clear();
                            AppMain.kindKeys = null;
                        }
                    }
                }
                // The holder's references are dropped once parsing ends.
                sub.loader = null;
                sub.kind = null;
                sub.chals = null;
            }
            // Runs whether or not the fetch returned data. The count comes from a separate call,
            // not from the list's size.
            List<OnActListener> listeners = owner.getActListeners();
            int listenerNum = owner.getActListenerNum();
            for (i = 0; i < listenerNum; ++i) {
                listeners.get(i).onGetDataOver();
            }
        }

    }

}
