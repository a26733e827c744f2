/*
 * Robolectric tests drive SearchFragment inside the activity of the VodHome rule. open() clicks
 * the launcher button app_02 and takes the fragment from the main container. search() types text
 * and fires the IME search action. Queries run on VodLoader's queryMoviesFuture, so results are
 * read only after the main looper has been idled, the future has finished and the looper has been
 * idled again. The tests cover a title match that opens DetailActivity, T9 initials in pinyin
 * mode, the zhuyin switch, and a search history that is read back from preferences.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.vod.VodLoader;

import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.AppAdapter;
import com.vallarex.MovieBean;
import com.zalvetor.DetailActivity;
import com.zalvetor.VodHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

// The local search on the launcher's search button, over the catalogue synced from the content stand-in.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchFragment2Test {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh rule and
     * its own vod.act.
     */
    @Rule
    public final VodHome vod = new VodHome();

    /**
     * The idle lets the click's fragment transaction commit before findFragmentById runs. If the
     * container holds some other fragment, the cast throws ClassCastException.
     */
    private SearchFragment2 open() {
        vod.act.findViewById(R.id.app_02).performClick();
        idle();
        return (SearchFragment2) vod.act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first idle runs what the editor action posted, which may start a query. get() blocks
     * until that background query ends and rethrows any failure as ExecutionException. The second
     * idle runs whatever the finished query posted back, so the adapter is filled before the
     * caller asserts. The null check covers a search that started no query.
     */
    private static void search(SearchFragment2 f, String text) throws Exception {
        f.inputView.setText(text);
        f.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        if (VodLoader.getInstance().queryMoviesFuture != null) VodLoader.getInstance().queryMoviesFuture.get();
        idle();
    }

    @Test
    public void typedNameFindsTheMovieAndOpensItsDetail() throws Exception {
        SearchFragment2 f = open();
        search(f, "江河");
        assertEquals(View.VISIBLE, f.resultList.getVisibility());
        assertEquals(1, f.resultAdapter.itemCount);
        MovieBean found = f.resultAdapter.movies.get(0);
        assertEquals("江河源", found.getTitle());
        // The listener is called directly with a null view at position 0, so no laid-out list is
        // needed. The started intent carries the movie as a parcelable under "data".
        new SearchFragment2.ResultItemListener(f).onItemClick(null, 0);
        Intent detail = shadowOf(vod.act).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("江河源", ((MovieBean) detail.getParcelableExtra("data")).getTitle());
    }

    @Test
    public void onScreenInitialsFindTheMovie() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3); // pinyin, as the settings set it
        AppAdapter.Ins().saveInt(vod.act.getString(R.string.type_key_key), 1); // T9, as the online search left it
        // Both keys are written before the fragment opens, so it starts in pinyin mode with the T9
        // layout.
        SearchFragment2 f = open();
        SearchFragment2.KeyboardKeyListener keys = new SearchFragment2.KeyboardKeyListener(f);
        for (int k : new int[]{7, 4, 12}) keys.onItemClick(null, k); // TUV JKL ok
        assertEquals("TJ", f.inputView.getText().toString());
        idle();
        // There is no null check here, so the test requires that pressing the confirm key on "TJ"
        // started a query.
        VodLoader.getInstance().queryMoviesFuture.get();
        idle();
        assertEquals(1, f.resultAdapter.itemCount);
        assertEquals("喜从天降", f.resultAdapter.movies.get(0).getTitle());
    }

    @Test
    public void theZhuyinSwitchPutsTheZhuyinKeysOnScreen() {
        SearchFragment2 f = open(); // the settings' mode: the input method
        // A detached View carrying only the id search_zhuyin_v is passed to the fragment's
        // clickListener, so the real button is never looked up.
        View zhuyin = new View(vod.act);
        zhuyin.setId(R.id.search_zhuyin_v);
        f.clickListener.onClick(zhuyin);
        assertTrue(f.keyAdapter.keys[0].startsWith("ㄅ"));
    }

    @Test
    public void historyKeepsTheLastFiveAndNoResultEmptiesTheList() throws Exception {
        SearchFragment2 f = open();
        // Seven searches run in all, counting the one below. The history comes back newest first
        // and capped at five, so a1 and a2 drop out, and the search with no match is still
        // recorded.
        for (String s : new String[]{"a1", "a2", "a3", "a4", "a5", "江河"}) search(f, s);
        assertEquals(1, f.resultAdapter.itemCount);
        search(f, "无此片");
        assertEquals(f.getString(R.string.no_corresponding_results_were_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, f.resultAdapter.itemCount);
        // read back from the preferences, as after a restart
        f.searchHistory.clear();
        // searchHistory is cleared first, so the records come only from what loadSearchHistory
        // reads.
        f.loadSearchHistory();
        assertEquals(List.of("无此片", "江河", "a5", "a4", "a3"), f.recordAdapter.records);
    }
}
