/*
 * Exercises the singleton database manager against a fresh Robolectric app: favourites and watch
 * history stored per movie id, a catalogue of movies, kinds and actors with lookups and searches,
 * re-syncs that replace rows, and a wipe of the catalogue. Favourite and history flags share one
 * row per movie, so the tests check that clearing one flag leaves the other set. The manager is
 * obtained through Ins() in every test and released afterwards.
 */
package com.data.db.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallarex.ActorBean;
import com.vallarex.FavHisBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBMgrTest {

    @After
    public void tearDown() {
        // Each test counts rows from zero (one favourite, one history entry), so the singleton is
        // released after every test instead of carrying state into the next.
        DBMgr.Ins().release();
    }

    /**
     * Builds a catalogue movie from only the fields the queries below filter or sort on.
     */
    private static MovieBean movie(long id, int cid, String name, String letter, long ctime) {
        MovieBean m = new MovieBean();
        m.setId(id);
        m.setCid(cid);
        m.setName(name);
        m.setLetter(letter);
        m.setCtime(ctime);
        return m;
    }

    /**
     * Reduces query results to their ids so a test can compare both the membership and the order
     * of the rows.
     */
    private static List<Long> ids(List<MovieBean> movies) {
        List<Long> ids = new ArrayList<>();
        for (MovieBean m : movies) ids.add(m.getId());
        return ids;
    }

    @Test
    public void favouriteIsStoredAndRemoved() {
        DBMgr db = DBMgr.Ins();
        db.insertFavMovieById(7, true);

        assertTrue(db.queryFavMoviesById(7));
        assertEquals(1, db.queryFavMovieNum());
        List<FavHisBean> favs = db.queryFavVodMovies();
        assertEquals(7, favs.get(0).getId());

        // Deletes through the bean the query returned rather than by id.
        db.delFavMovie(favs.get(0));
        assertFalse(db.queryFavMoviesById(7));
        assertEquals(0, db.queryFavVodMovies().size());
    }

    @Test
    public void historyIsStoredAndRemoved() {
        DBMgr db = DBMgr.Ins();
        db.insertHisMovieById(9);

        assertEquals(1, db.queryHistoryMovieNum());
        List<FavHisBean> his = db.queryHistoryVodMovies();
        assertEquals(9, his.get(0).getId());

        db.delHistoryMovie(his.get(0));
        assertEquals(0, db.queryHistoryMovieNum());
    }

    @Test
    public void favouriteAndHistoryShareOneRowWithoutClearingEachOther() {
        DBMgr db = DBMgr.Ins();
        assertFalse(db.queryFavMoviesById(5));

        db.insertHisMovieById(5);
        db.insertFavMovieById(5, true);
        assertEquals(1, db.queryHistoryMovieNum());
        assertTrue(db.queryFavMoviesById(5));

        // Clearing history here must keep the favourite flag on the shared row. Re-adding the
        // history before deleting the favourite checks the reverse case.
        db.delHistoryMovie(db.queryHistoryVodMovies().get(0));
        assertTrue(db.queryFavMoviesById(5));
        db.insertHisMovieById(5);
        db.delFavMovie(db.queryFavVodMovies().get(0));
        assertEquals(1, db.queryHistoryMovieNum());
    }

    @Test
    public void catalogueIsStoredAndQueried() {
        DBMgr db = DBMgr.Ins();
        db.insertMovieBeans(Arrays.asList(movie(1, 3, "Alpha", "A", 20),
                movie(2, 3, "Beta", "B", 10), movie(3, 4, "alphabet", "AB", 5)));
        db.insertKindBeans(Arrays.asList(new KindBean(3, "Drama"), new KindBean(4, "Comedy")));
        db.insertActorBeans(Arrays.asList(new ActorBean("Ann", "1990", "170", true, "a.jpg")));

        // Only movies 1 and 2 have cid 3. The expected order [2, 1] follows their ctime, 10 before
        // 20. Neither id order nor name order would put Beta first.
        assertEquals(Arrays.asList(2L, 1L), ids(db.queryMoviesByCid(3)));
        assertEquals("Beta", db.queryMoviesById(2).getName());
        assertEquals("Drama", db.queryKindBean(3).getName());
        assertEquals(2, db.getKindBeansAll().size());
        assertEquals("a.jpg", db.queryActorBeansByCode(true).get(0).getImg());
    }

    @Test
    public void catalogueSearchResyncAndWipe() {
        DBMgr db = DBMgr.Ins();
        db.insertMovieBeans(Arrays.asList(movie(1, 3, "Alpha", "A", 20),
                movie(2, 3, "Beta", "B", 10), movie(3, 4, "alphabet", "AB", 5)));
        // name and letter searches are case-insensitive substring matches
        assertEquals(Arrays.asList(1L, 3L), ids(db.queryMoviesByName("ALPHA")));
        // Tracing "b": Beta's letter "B" and alphabet's "AB" match, while Alpha's "A" does not,
        // giving [2, 3].
        assertEquals(Arrays.asList(2L, 3L), ids(db.queryMoviesByLetter("b")));
        // An unknown kind id yields null, not an empty bean.
        assertNull(db.queryKindBean(99));

        // a second sync replaces rows instead of adding them
        db.insertKindBeans(Arrays.asList(new KindBean(3, "Drama"), new KindBean(3, "Drama")));
        // The first list holds kind 3 twice and the second renames it. Duplicates inside one sync
        // collapse as well, leaving one row that carries the newest name.
        db.insertKindBeans(Arrays.asList(new KindBean(3, "Drama 2")));
        db.insertActorBeans(Arrays.asList(new ActorBean("Ann", "1990", "170", true, "a.jpg"),
                new ActorBean("Ann", "1990", "170", true, "a.jpg")));
        // The same actor name comes back with a changed code flag. The false-flag query finds
        // exactly one Ann, and she carries the last sync's flag.
        db.insertActorBeans(Arrays.asList(new ActorBean("Ann", "1991", "171", false, "b.jpg")));
        assertEquals(1, db.getKindBeansAll().size());
        assertEquals("Drama 2", db.queryKindBean(3).getName());
        ArrayList<ActorBean> actors = db.queryActorBeansByCode(false);
        assertEquals(1, actors.size());
        assertEquals(Boolean.FALSE, actors.get(0).getIsWithCode());

        db.insertFavMovieById(1, true);
        // The wipe clears movies, kinds and actors, but the favourite set just before it survives.
        db.delAllDataBese();
        assertEquals(0, db.queryMoviesByCid(3).size());
        assertEquals(0, db.getKindBeansAll().size());
        assertEquals(0, db.queryActorBeansByCode(true).size());
        assertTrue(db.queryFavMoviesById(1));
    }
}
