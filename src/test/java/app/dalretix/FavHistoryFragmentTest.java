/*
 * Robolectric tests of the favourites and history page over the shared database. Rows are inserted
 * directly and the fragment is added to a bare activity. The tests wait for its adapter to load,
 * then click, delete and empty through the page's listeners and confirm dialogs. Both tables are
 * emptied before and after each test.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.vallarex.FavHisBean;
import com.vallarex.MovieBean;
import com.zalvetor.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

// Favourites and history: the lists come from the database and are emptied after a confirm.
@RunWith(RobolectricTestRunner.class)
public class FavHistoryFragmentTest {

    @Before
    @After
    public void emptyBoth() { // the DB outlives a test
        // Rows are deleted one by one from what the queries return, since leftovers would change
        // every count below.
        for (FavHisBean b : DBMgr.Ins().queryFavVodMovies()) DBMgr.Ins().delFavMovie(b);
        for (FavHisBean b : DBMgr.Ins().queryHistoryVodMovies()) DBMgr.Ins().delHistoryMovie(b);
    }

    @Test
    public void favouritesListedOpenedDeletedAndEmptied() {
        DBMgr.Ins().insertFavMovieById(7, true);
        DBMgr.Ins().insertFavMovieById(9, true);
        MovieBean movie = new MovieBean();
        movie.setId(7);
        // Movie 7 also gets a catalogue row, the one opened below; 9 has only its favourite entry,
        // and 8 is a history entry that the favourites list must not show.
        DBMgr.Ins().insertMovieBeans(Collections.singletonList(movie));
        DBMgr.Ins().insertHisMovieById(8);
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FavHistoryFragment fav = new FavHistoryFragment();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fav).commitNow();
        // The list fills asynchronously, so the count is polled; the order of 7 and 9 is not
        // assumed, and at7 finds where 7 landed.
        assertTrue(PayLoginActPageTest.waitFor(() -> fav.contentAdapter.itemCount == 2));
        assertEquals("1/1", fav.pageText.getText().toString());
        int at7 = fav.contentAdapter.items.get(0).getId() == 7 ? 0 : 1;

        fav.movieListener.onItemClick(null, at7);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7L, ((MovieBean) open.getParcelableExtra("data")).getId());

        // Selecting the other index (1 - at7, which is movie 9) and confirming deletes it, leaving
        // only 7.
        fav.contentAdapter.selectedIndex = 1 - at7;
        fav.showDeleteDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> fav.contentAdapter.itemCount == 1));
        assertEquals(7L, (long) fav.contentAdapter.items.get(0).getId());

        // Emptying clears favourites only: the favourite count falls to 0 while the one history
        // row stays.
        fav.emptyListener.onItemClick(null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> fav.contentAdapter.itemCount == 0));
        assertEquals(0, DBMgr.Ins().queryFavMovieNum());
        assertEquals(1, DBMgr.Ins().queryHistoryMovieNum());
    }

    @Test
    public void emptyHistoryShowsNoItemsAndACountOfNought() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FavHistoryFragment fav = new FavHistoryFragment();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fav).commitNow();
        // Position 1 of the kind selector switches to history; once loaded, the kind line starts
        // with the history label and shows a count of 0.
        fav.kindListener.onItemSelected(null, 1);
        String his = act.getString(R.string.history_jl);
        assertTrue(PayLoginActPageTest.waitFor(() -> fav.kindText.getText().toString().startsWith(his)));
        assertEquals(0, fav.contentAdapter.itemCount);
        assertEquals(act.getString(R.string.fav_history_kind_fmt, his, 0), fav.kindText.getText().toString());
    }
}
