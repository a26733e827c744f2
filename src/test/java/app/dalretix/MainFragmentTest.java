/*
 * Robolectric tests of the home browse page on a 1920x1080 landscape screen, over the catalogue
 * the VodHome rule serves. open clicks app_01 and takes the fragment from the main container. The
 * helpers drive the page as a remote through the window, as touches on the grid (long press or
 * swipe), and through the filter pop-up's rows. Checks cover the kinds and their posters, D-pad
 * focus paths and edges, the favourites page covering and returning, and filter and paging
 * requests with their first and last page tips.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.KindFilterAdapter;

import java.time.Duration;

import utils.ViewUtils;

import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.zalvetor.DetailActivity;
import com.zalvetor.VodHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// home browse over the catalogue that SyncMovieListTask loads from the stand-in
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainFragmentTest {
    @Rule
    public final VodHome vod = new VodHome();

    private MainFragment open() {
        vod.act.findViewById(R.id.app_01).performClick();
        // Idling runs the click's fragment transaction, so the page is in the container when it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (MainFragment) vod.act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static boolean settled(MainFragment f, int count) {
        // The main looper is idled before each count, so a polling wait also drives the loading it
        // waits for.
        shadowOf(Looper.getMainLooper()).idle();
        return f.contentAdapter.getItemCount() == count;
    }

    @Test
    public void showsTheKindsAndTheChosenKindsPosters() {
        MainFragment f = open();
        assertTrue("" + f.contentAdapter.getItemCount(), PayLoginActPageTest.waitFor(() -> f.kindLeftAdapter.getItemCount() == 3 && settled(f, 4)));
        assertEquals("动作片", f.currentKind.getName());
        // The page line reads position over count: (1/4) on the first of four posters, and (3/4)
        // after two steps right further on.
        assertEquals("(1/4)", f.contentPageView.getText().toString());
    }

    // a key of the remote: through the window, which moves the focus where no view takes the key
    private android.view.View dpad(int code) {
        return VodHome.dpad(vod.act.getWindow().getDecorView(), code);
    }

    // the browse page loaded, the user at the remote
    private MainFragment openAtTheRemote() {
        MainFragment f = open();
        vod.remote();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.kindLeftAdapter.getItemCount() == 3 && settled(f, 4)));
        return f;
    }

    @Test
    public void theRemoteMovesThroughTheKindsAndTheGridTwiceAndOpensAPoster() {
        MainFragment f = openAtTheRemote();
        // from the first poster left to the kinds, down to the second kind: its posters load
        assertEquals(f.kindLeftList, dpad(KeyEvent.KEYCODE_DPAD_LEFT).getParent());
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("喜剧片", f.currentKind.getName());
        // The first title is checked as well as the count, because both kinds show four posters.
        assertTrue(PayLoginActPageTest.waitFor(() -> settled(f, 4) && "隔壁的厨师".equals(f.contentAdapter.getMovieAt(0).getTitle())));
        // right into the grid and along it: the page line follows; left from the third column stays in the grid
        assertEquals(f.contentList.getChildAt(0), dpad(KeyEvent.KEYCODE_DPAD_RIGHT));
        dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("(3/4)", f.contentPageView.getText().toString());
        dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(f.contentList.getChildAt(0), dpad(KeyEvent.KEYCODE_DPAD_LEFT));
        // from the first column to the kinds and into the grid again, where OK opens the poster's page
        assertEquals(f.kindLeftList, dpad(KeyEvent.KEYCODE_DPAD_LEFT).getParent());
        assertEquals(f.contentList, dpad(KeyEvent.KEYCODE_DPAD_RIGHT).getParent());
        dpad(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on a poster starts DetailActivity, which is read from the activity's started-intent
        // queue.
        assertEquals(DetailActivity.class.getName(), shadowOf(vod.act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFavouritesPageCoversTheBrowsePageUntilBack() {
        MainFragment f = openAtTheRemote();
        f.favHistoryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View fav = vod.act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        // An opaque black background and a browse root that is no longer shown mean the favourites
        // page covers the browse page rather than sitting beside it.
        assertEquals(0xFF000000, ((ColorDrawable) fav.getBackground()).getColor());
        assertFalse(f.rootView.isShown());
        // up to its buttons, then right: the focus stays on the page
        dpad(KeyEvent.KEYCODE_DPAD_UP);
        dpad(KeyEvent.KEYCODE_DPAD_UP);
        dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(fav.hasFocus());
        dpad(KeyEvent.KEYCODE_BACK);
        // BACK restores both the visibility and the focus of the browse root.
        assertTrue(f.rootView.isShown() && f.rootView.hasFocus());
    }

    @Test
    public void downFromTheGridsLastRowOrTheLastKindStaysThere() {
        MainFragment f = openAtTheRemote();
        assertEquals(f.contentList, dpad(KeyEvent.KEYCODE_DPAD_DOWN).getParent()); // one row of 4
        dpad(KeyEvent.KEYCODE_DPAD_LEFT);
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        dpad(KeyEvent.KEYCODE_DPAD_DOWN);
        // From the first kind, two DOWNs reach the third and last kind, and a third DOWN leaves
        // the focus on it.
        assertEquals(f.kindLeftList.getChildAt(2), dpad(KeyEvent.KEYCODE_DPAD_DOWN));
    }

    // a touch on the grid: a press held past the long-press time (dy 0), or a quick swipe dy pixels down (up when < 0)
    private static void touch(MainFragment f, int dy) {
        android.view.View item = f.contentList.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        f.contentList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy == 0) {
            // Idling past the system long-press timeout fires the long press while the finger is
            // still down; CANCEL then ends the gesture without a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            f.contentList.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        }
        for (int i = 1; dy != 0 && i <= 3; i++) {
            // Three events 10 ms apart cover dy in thirds, two MOVEs then the UP; for dy 300 that
            // is 100, 200 and 300 px within 30 ms.
            f.contentList.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y + dy * i / 3f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a click on the row's item of that name in the open filter pop-up
    private static void pick(RecyclerView row, String name) {
        KindFilterAdapter adapter = (KindFilterAdapter) row.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item with a matching name is clicked, and the row must already be laid out for
            // its view holder to be found.
            if (adapter.getItem(i).getName().equals(name)) {
                row.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    private static String titles(MainFragment f) {
        StringBuilder sb = new StringBuilder();
        // Each title is followed by a comma, so an exact match also fixes the count and the order.
        for (int i = 0; i < f.contentAdapter.getItemCount(); i++) sb.append(f.contentAdapter.getMovieAt(i).getTitle()).append(',');
        return sb.toString();
    }

    @Test
    public void aLongPressOpensTheFilterWhoseChoiceAsksTheServerForTheGrid() {
        MainFragment f = open();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.kindLeftAdapter.getItemCount() == 3 && settled(f, 4)));
        touch(f, 0);
        // the rows come from the synced catalogue, "all" first
        assertTrue(PayLoginActPageTest.waitFor(() -> f.filterPopupHelper != null && f.filterPopupHelper.areaAdapter.getItemCount() == 6));
        assertTrue(f.filterPopupHelper.popupWindow.isShowing());
        assertEquals(4, f.filterPopupHelper.categoryAdapter.getItemCount());
        assertEquals(4, f.filterPopupHelper.langAdapter.getItemCount());
        pick(f.filterPopupHelper.categoryRv, "喜剧片");
        assertTrue(PayLoginActPageTest.waitFor(() -> titles(f).equals("隔壁的厨师,好运公寓,Odd Socks,喜从天降,")));
        touch(f, 0);
        // The second choice adds to the first: the request keeps category=2 and adds the
        // URL-encoded language, with page 1 and 100 a page.
        pick(f.filterPopupHelper.langRv, "粤语");
        assertTrue(titles(f), PayLoginActPageTest.waitFor(() -> titles(f).equals("喜从天降,")));
        assertTrue(vod.servers.requests.toString(), vod.servers.requests.contains("GET /vod/list?category=2&area=&language=%E7%B2%A4%E8%AF%AD&year=&page=1&number=100"));
        // a kind chosen on the left drops the filter; the next long press opens a working pop-up again
        ViewUtils.setFocus(f.kindLeftRoot, true, false);
        // Focusability is turned on first so the request can succeed; focusing the third kind's
        // item selects it, which drops the filter helper and loads that kind.
        f.kindLeftList.getChildAt(2).requestFocus();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.filterPopupHelper == null && titles(f).startsWith("江河源")));
        touch(f, 0);
        assertTrue(PayLoginActPageTest.waitFor(() -> f.filterPopupHelper != null && f.filterPopupHelper.popupWindow.isShowing()
                && f.filterPopupHelper.handler == f.handler));
    }

    @Test
    public void theReopenedFilterTakesTheRemotesChoice() {
        MainFragment f = openAtTheRemote();
        touch(f, 0);
        assertTrue(PayLoginActPageTest.waitFor(() -> f.filterPopupHelper != null && f.filterPopupHelper.areaAdapter.getItemCount() == 6));
        pick(f.filterPopupHelper.categoryRv, "喜剧片");
        assertTrue(PayLoginActPageTest.waitFor(() -> titles(f).startsWith("隔壁的厨师")));
        touch(f, 0); // the same pop-up again: RIGHT from the chosen kind to the next, OK
        android.view.View popup = f.filterPopupHelper.popupWindow.getContentView();
        // The pop-up has its own window, so that window is given focus and keys go to its content
        // view rather than to the activity.
        VodHome.focusWindow(popup);
        assertEquals(f.filterPopupHelper.categoryRv, VodHome.dpad(popup, KeyEvent.KEYCODE_DPAD_RIGHT).getParent());
        VodHome.dpad(popup, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(titles(f), PayLoginActPageTest.waitFor(() -> titles(f).startsWith("江河源")));
    }

    private static boolean tipped(String tip) {
        // Reads the TextView the toast was built with, so the latest toast must carry a TextView
        // as its view.
        return ShadowToast.getLatestToast() != null && tip.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void swipesPageTheFilteredGridAndStopAtTheFirstAndLastPage() {
        MainFragment f = open();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.kindLeftAdapter.getItemCount() == 3 && settled(f, 4)));
        touch(f, 0);
        assertTrue(PayLoginActPageTest.waitFor(() -> f.filterPopupHelper.areaAdapter.getItemCount() == 6));
        pick(f.filterPopupHelper.areaRv, f.getString(R.string.all)); // every movie: 12, 10 a page
        assertTrue(PayLoginActPageTest.waitFor(() -> settled(f, 10)));
        touch(f, 300);
        // A swipe down pages forward to the last two of twelve; a further swipe down shows the
        // last-page tip, a swipe up returns to ten items, and the next swipe up shows the
        // first-page tip.
        assertTrue(PayLoginActPageTest.waitFor(() -> titles(f).equals("古城记忆,候鸟,")));
        touch(f, 300);
        assertTrue(PayLoginActPageTest.waitFor(() -> tipped(f.getString(R.string.last_page_tips))));
        touch(f, -300);
        assertTrue(PayLoginActPageTest.waitFor(() -> settled(f, 10)));
        touch(f, -300);
        assertTrue(PayLoginActPageTest.waitFor(() -> tipped(f.getString(R.string.first_page_tips))));
        // The refused swipe up leaves the first page's 10 items in place.
        assertEquals(10, f.contentAdapter.getItemCount());
    }
}
