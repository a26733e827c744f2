/*
 * Robolectric tests of four list adapters, each set on a RecyclerView placed in a real activity's
 * window with a linear or five-column grid layout. One test hands each adapter a list, adds to
 * that same list and hands it over again. It checks that neither the adapter nor the caller's list
 * lost or doubled items. The other test checks that setMovies focuses the requested position. The
 * database singleton is released after each test.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.data.db.cls.DBMgr;
import com.vallarex.FavHisBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.vallarex.VODMovie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// the VOD lists' adapters, each on a list in a window as the screens hold them
@RunWith(RobolectricTestRunner.class)
public class MovieAdaptersTest {
    private AppCompatActivity act;

    @Before
    public void setUp() {
        // A fully set-up activity, made afresh for each test, gives the lists a window to lay out
        // and take focus in.
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        DBMgr.Ins().release();
    }

    private RecyclerView list(boolean grid) {
        FrameLayout root = new FrameLayout(act);
        RecyclerView rv = new RecyclerView(act);
        // The root is made the content view so the list is attached and can lay out and focus its
        // children.
        rv.setLayoutManager(grid ? new GridLayoutManager(act, 5) : new LinearLayoutManager(act));
        root.addView(rv);
        act.setContentView(root);
        return rv;
    }

    private static MovieBean movie(String title) {
        MovieBean m = new MovieBean();
        m.setTitle(title);
        return m;
    }

    // a list handed over again after items were added to it keeps them all
    @Test
    public void aListSetAgainAfterAddingToItKeepsItsItems() {
        RecyclerView rv = list(false);
        MainKindAdapter kinds = new MainKindAdapter(rv);
        rv.setAdapter(kinds);
        List<KindBean> k = new ArrayList<>(Arrays.asList(new KindBean(1, "a")));
        kinds.setKinds(k, 0);
        k.add(new KindBean(2, "b"));
        // The same list object is passed a second time, so both the adapter count and the caller's
        // list must come out at 2, not 0 or 4.
        kinds.setKinds(k, 0);
        assertEquals(2, kinds.getItemCount());
        assertEquals(2, k.size());

        rv = list(true);
        MovieAdapter favs = new MovieAdapter(act, rv);
        rv.setAdapter(favs);
        List<FavHisBean> f = new ArrayList<>(Arrays.asList(new FavHisBean(1, 0, true, 0, 0, "")));
        favs.setItems(f);
        f.add(new FavHisBean(2, 0, true, 0, 0, ""));
        favs.setItems(f);
        assertEquals(2, favs.getItemCount());
        assertEquals(2, f.size());

        rv = list(true);
        MovieAdapter2 movies = new MovieAdapter2(rv);
        rv.setAdapter(movies);
        List<MovieBean> m = new ArrayList<>(Arrays.asList(movie("a")));
        movies.setMovies(m, 0);
        m.add(movie("b"));
        movies.setMovies(m, 0);
        assertEquals(2, movies.getItemCount());
        assertEquals(2, m.size());

        rv = list(true);
        SearchMovieAdapter found = new SearchMovieAdapter(rv);
        rv.setAdapter(found);
        List<VODMovie> v = new ArrayList<>(Arrays.asList(new VODMovie()));
        found.setMovies(v, 0);
        v.add(new VODMovie());
        found.setMovies(v, 0);
        // The main looper is run before this adapter's count is read, so any update it posts to
        // the main thread has landed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, found.getItemCount());
        assertEquals(2, v.size());
    }

    @Test
    public void setMoviesSelectsThePositionAskedFor() {
        RecyclerView rv = list(true);
        MovieAdapter2 movies = new MovieAdapter2(rv);
        rv.setAdapter(movies);
        movies.setMovies(new ArrayList<>(Arrays.asList(movie("a"), movie("b"), movie("c"))), 2);
        // Idling lets the grid lay out and the focus request run; position 2, the last of three,
        // must then hold both focusedPosition and the window's focus.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, movies.focusedPosition);
        assertEquals(rv.findViewHolderForAdapterPosition(2).itemView, rv.findFocus());
    }
}
