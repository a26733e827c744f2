/*
 * Gives the rest of the app one access point to two SQLite databases through greenDAO. data.db
 * holds the catalogue of kinds, movies, episode URLs and the movie detail. oth.db holds movie,
 * kind and actor beans plus per-user state such as favourites, history and play progress. A single
 * shared instance opens both databases when it is first obtained, and every method goes through
 * the write session of the database it needs. Several writers of VODMovie, VODMovieUrl and VODKind
 * rows then call a clear...Cache method so that later queries reload entities instead of returning
 * cached ones.
 */
package com.data.db.cls;

import com.data.db.ActorBeanDao;
import com.data.db.FavHisBeanDao;
import com.data.db.KindBeanDao;
import com.data.db.MovieBeanDao;
import com.data.db.VODKindDao;
import com.data.db.VODMovieDao;
import com.data.db.VODMovieUrlDao;
import com.vallarex.ActorBean;
import com.vallarex.FavHisBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 总数据管理类
 */
public class DBMgr {
    /**
     * Shared instance, created by Ins and reset to null by release, so a later Ins call builds a
     * new manager with freshly opened databases.
     */
    public static DBMgr ins;
    private static final String TAG = DBMgr.class.getSimpleName();
    /**
     * Both databases are opened by field initialisers, so constructing the manager opens them at
     * once.
     */
    private GreenDaoMovieOpCls vodDataDB = new GreenDaoDB("data.db");
    private GreenDaoMovieOpCls othDB = new GreenDaoDB("oth.db");

    private DBMgr() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock keeps two threads that both saw null from each building a
     * manager.
     */
    public static DBMgr Ins() {
        if (ins == null) {
            synchronized (DBMgr.class) {
                if (ins == null) {
                    ins = new DBMgr();
                }
            }
        }
        return ins;
    }

    /**
     * Wipes only the movie, kind and actor beans in oth.db; FavHisBean rows and saved VODMovie and
     * VODMovieUrl rows are kept.
     */
    public void delAllDataBese() {
        othDB.getWDaoSession().getMovieBeanDao().deleteAll();
        othDB.getWDaoSession().getKindBeanDao().deleteAll();
        othDB.getWDaoSession().getActorBeanDao().deleteAll();
    }

    /**
     * Unfavouriting clears only the flag and rewrites the row, so the history timestamp and play
     * progress stored in the same FavHisBean survive.
     */
    public void delFavMovie(FavHisBean favHisBean) {
        favHisBean.setIsFav(false);
        othDB.getWDaoSession().getFavHisBeanDao().insertOrReplace(favHisBean);
    }

    /**
     * A zero timestamp marks the row as out of history, because the history queries filter with
     * notEq(0); the row itself stays for its favourite flag.
     */
    public void delHistoryMovie(FavHisBean favHisBean) {
        favHisBean.setHisTimestamp(0);
        othDB.getWDaoSession().getFavHisBeanDao().insertOrReplace(favHisBean);
    }

    public void delPlayedMovieUrl(List<VODMovieUrl> vodMovieUrls) {
        othDB.getWDaoSession().getVODMovieUrlDao().deleteInTx(vodMovieUrls);
        // Drops cached URL entities so a later query cannot hand back the deleted objects.
        clearOthPlayedMovieUrlCache();
    }

    public void delVodMoviesForKind(int kid) {
        // Loads every movie of the kind first because deleteInTx works on entities; an empty list
        // deletes nothing.
        List<VODMovie> data = queryAllVodMoviesForKind(kid);
        if (data != null) {
            vodDataDB.getWDaoSession().getVODMovieDao().deleteInTx(data);
            clearVodMovieCache();
        }
    }

    public void insertFavMovie(VODMovie vodMovie) {
        // Matches on kid, pid and mid. If oth.db already holds a copy, only its flag changes,
        // which keeps the stored play position and history flag.
        VODMovie data = queryVodMovieForOthDB(vodMovie);
        if (data != null) {
            data.setIsFav(true);
            othDB.getWDaoSession().getVODMovieDao().update(data);
        } else {
            vodMovie.setIsFav(true);
            othDB.getWDaoSession().getVODMovieDao().insert(vodMovie);
        }
        clearOthVodMovieCache();
    }

    /**
     * Fetch-or-create followed by insertOrReplace keeps the other columns of an existing row, such
     * as the history timestamp; a new row gets default values for them.
     */
    public void insertFavMovieById(long id, boolean isFav) {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.Id.eq(id));
        FavHisBean data = queryBuilder.unique();
        if (data == null) {
            data = new FavHisBean();
        }
        data.setId(id);
        data.setIsFav(isFav);
        othDB.getWDaoSession().getFavHisBeanDao().insertOrReplace(data);
    }

    public void insertHisMovieById(long id) {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.Id.eq(id));
        FavHisBean data = queryBuilder.unique();
        if (data == null) {
            data = new FavHisBean();
        }
        data.setId(id);
        // Stores seconds since the epoch as an int; the division drops milliseconds, so 5,999 ms
        // gives 5. Any nonzero value puts the row in history.
        data.setHisTimestamp((int) (System.currentTimeMillis() / 1000));
        othDB.getWDaoSession().getFavHisBeanDao().insertOrReplace(data);
    }

    public void insertHistoryMovie(VODMovie vodMovie) {
        VODMovie data = queryVodMovieForOthDB(vodMovie);
        if (data != null) {
            // Copies only the play position from the argument; the other fields of the stored copy
            // stay as they were.
            data.setPlayPos(vodMovie.getPlayPos());
            data.setIsHistory(true);
            othDB.getWDaoSession().getVODMovieDao().update(data);
        } else {
            vodMovie.setIsHistory(true);
            othDB.getWDaoSession().getVODMovieDao().insert(vodMovie);
        }
        clearOthVodMovieCache();
    }

    public void insertPlayedMovieUrl(VODMovieUrl vodMovieUrl) {
        // An existing entry is identified by kid, pid, mid, URL and URL index together, and only
        // its two progress values are overwritten.
        VODMovieUrl data = queryPlayedMovieUrl(vodMovieUrl);
        if (data != null) {
            data.setPlayProgress(vodMovieUrl.getPlayProgress());
            data.setPlayTotalProgress(vodMovieUrl.getPlayTotalProgress());
            othDB.getWDaoSession().getVODMovieUrlDao().update(data);
        } else {
            othDB.getWDaoSession().getVODMovieUrlDao().insert(vodMovieUrl);
        }
        clearOthPlayedMovieUrlCache();
    }

    public void insertVODMovie(VODMovie vodMovie) {
        // insertOrReplace keys on the entity's primary key, so passing a movie that is already
        // saved overwrites its row; both oth.db caches are cleared afterwards.
        othDB.getWDaoSession().getVODMovieDao().insertOrReplace(vodMovie);
        clearOthVodMovieCache();
        clearOthPlayedMovieUrlCache();
    }

    public void insertVodMovies(List<VODMovie> vodMovies) {
        // One failing entity makes the whole insertInTx transaction throw, which is why the
        // per-item path below exists.
        try {
            vodDataDB.getWDaoSession().getVODMovieDao().insertInTx(vodMovies);
        } catch (Exception e) {
            e.printStackTrace();
            // 批量插入失败时逐条插入，跳过出错的条目
            int size = vodMovies.size();
            for (int i = 0; i < size; i++) {
                VODMovie m = vodMovies.get(i);
                MLog.d(TAG, "insertVodMovies " + m);
                try {
                    vodDataDB.getWDaoSession().getVODMovieDao().insert(m);
                } catch (Exception e1) {
                }
            }
        }
        // Runs after either path, so cached VODMovie entities are reloaded.
        clearVodMovieCache();
    }

    public List<VODMovie> queryAllVodMoviesForKind(int kid) {
        QueryBuilder<VODMovie> queryBuilder = vodDataDB.getWDaoSession().getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(kid));
        return queryBuilder.list();
    }

    /**
     * Writes as well as reads: it loads or creates the row for the id, stores the given URL on it
     * and upserts it before returning, so every call leaves a row for that id.
     */
    public FavHisBean queryFavHisBeanById(long id, String url) {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.Id.eq(id));
        FavHisBean data = queryBuilder.unique();
        if (data == null) {
            data = new FavHisBean();
        }
        data.setId(id);
        data.setUrl(url);
        othDB.getWDaoSession().getFavHisBeanDao().insertOrReplace(data);
        return data;
    }

    public int queryFavMovieNum() {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.IsFav.eq(true));
        // greenDAO's count is a long and is narrowed to int here.
        return (int) queryBuilder.count();
    }

    public boolean queryFavMoviesById(long id) {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.Id.eq(id));
        FavHisBean data = queryBuilder.unique();
        // An id that has no row counts as not favourite.
        if (data == null) return false;
        return data.getIsFav();
    }

    public List<FavHisBean> queryFavVodMovies() {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.IsFav.eq(true));
        return queryBuilder.list();
    }

    public int queryHistoryMovieNum() {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.HisTimestamp.notEq(0));
        return (int) queryBuilder.count();
    }

    public List<FavHisBean> queryHistoryVodMovies() {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.HisTimestamp.notEq(0));
        // Ascending timestamp order returns the entry viewed longest ago first.
        queryBuilder.orderAsc(FavHisBeanDao.Properties.HisTimestamp);
        return queryBuilder.list();
    }

    public KindBean queryKindBean(int kid) {
        QueryBuilder<KindBean> queryBuilder = othDB.getWDaoSession().getKindBeanDao().queryBuilder();
        queryBuilder.where(KindBeanDao.Properties.Id.eq(kid));
        // unique returns null when nothing matches and throws when more than one row matches.
        return queryBuilder.unique();
    }

    public ArrayList<MovieBean> queryMoviesByActor(String actor) {
        QueryBuilder<MovieBean> queryBuilder = othDB.getWDaoSession().getMovieBeanDao().queryBuilder();
        queryBuilder.where(MovieBeanDao.Properties.Actor.eq(actor));
        return (ArrayList<MovieBean>) queryBuilder.list();
    }

    public ArrayList<MovieBean> queryMoviesByCid(long cid) {
        QueryBuilder<MovieBean> queryBuilder = othDB.getWDaoSession().getMovieBeanDao().queryBuilder();
        queryBuilder.where(MovieBeanDao.Properties.Cid.eq(cid));
        // Movies of the category come back in ascending Ctime order.
        queryBuilder.orderAsc(MovieBeanDao.Properties.Ctime);
        return (ArrayList<MovieBean>) queryBuilder.list();
    }

    public MovieBean queryMoviesById(long id) {
        QueryBuilder<MovieBean> queryBuilder = othDB.getWDaoSession().getMovieBeanDao().queryBuilder();
        queryBuilder.where(MovieBeanDao.Properties.Id.eq(id));
        return queryBuilder.unique();
    }

    public List<MovieBean> queryMoviesByLetter(String letter) {
        // Case-insensitive substring match: the column and the parameter are both lowercased, and
        // the input is wrapped in %, so "ab" becomes "%ab%" and matches "XAbY". A % or _ inside
        // the input also acts as a LIKE wildcard. The value is bound through ? rather than joined
        // into the SQL.
        WhereCondition.StringCondition stringCondition = new WhereCondition.StringCondition(
                "LOWER(" + MovieBeanDao.Properties.Letter.columnName + ")"
                        + " LIKE LOWER(?)", "%" + letter + "%");
        QueryBuilder queryBuilder = othDB.getWDaoSession().queryBuilder(MovieBean.class);
        queryBuilder.where(stringCondition);

        return queryBuilder.list();
    }

    public List<MovieBean> queryMoviesByName(String name) {
        // Same case-insensitive substring match as queryMoviesByLetter, applied to the name
        // column.
        WhereCondition.StringCondition stringCondition = new WhereCondition.StringCondition(
                "LOWER(" + MovieBeanDao.Properties.Name.columnName + ")"
                        + " LIKE LOWER(?)", "%" + name + "%");
        QueryBuilder queryBuilder = othDB.getWDaoSession().queryBuilder(MovieBean.class);
        queryBuilder.where(stringCondition);

        return queryBuilder.list();
    }

    /**
     * Looks up a progress entry by all five identifying columns; insertPlayedMovieUrl uses it to
     * choose between update and insert.
     */
    public VODMovieUrl queryPlayedMovieUrl(VODMovieUrl vodMovieUrl) {
        QueryBuilder<VODMovieUrl> queryBuilder = othDB.getWDaoSession().getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Kid.eq(vodMovieUrl.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(vodMovieUrl.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(vodMovieUrl.getMid()),
                VODMovieUrlDao.Properties.Url.eq(vodMovieUrl.getUrl()),
                VODMovieUrlDao.Properties.UrlIndex.eq(vodMovieUrl.getUrlIndex()));
        return queryBuilder.unique();
    }

    /**
     * Returns every saved URL entry of one movie, matched on kid, pid and mid only.
     */
    public List<VODMovieUrl> queryPlayedMovieUrlsForVodMovie(VODMovie movie) {
        QueryBuilder<VODMovieUrl> queryBuilder = othDB.getWDaoSession().getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(movie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        return queryBuilder.list();
    }

    public VODKind queryVodKind(int kid) {
        QueryBuilder<VODKind> queryBuilder = vodDataDB.getWDaoSession().getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Kid.eq(kid));
        return queryBuilder.unique();
    }

    public ArrayList<VODKind> queryVodKindsForPid(int pid) {
        QueryBuilder<VODKind> queryBuilder = vodDataDB.getWDaoSession().getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid));
        // Kinds come back in ascending Sort value.
        queryBuilder.orderAsc(VODKindDao.Properties.Sort);
        return (ArrayList<VODKind>) queryBuilder.list();
    }

    public ArrayList<VODKind> queryVodKindsForPidKid(int pid, int kid) {
        QueryBuilder<VODKind> queryBuilder = vodDataDB.getWDaoSession().getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid));
        queryBuilder.orderAsc(VODKindDao.Properties.Sort);
        return (ArrayList<VODKind>) queryBuilder.list();
    }

    public VODMovieDetail queryVodMovieDetail() {
        List<VODMovieDetail> list = vodDataDB.getWDaoSession().getVODMovieDetailDao().queryBuilder().list();
        // Returns the first detail row, or null when the table is empty.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public VODMovie queryVodMovieForOthDB(VODMovie vodMovie) {
        QueryBuilder<VODMovie> queryBuilder = othDB.getWDaoSession().getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(vodMovie.getKid()),
                VODMovieDao.Properties.Pid.eq(vodMovie.getPid()),
                VODMovieDao.Properties.Mid.eq(vodMovie.getMid()));
        return queryBuilder.unique();
    }

    /**
     * The movie's play position serves as a row offset among its URLs: playPos 2 skips two rows
     * and returns the third, in the order the query yields them. Returns null when the offset lies
     * past the last URL.
     */
    public VODMovieUrl queryVodMovieUrl(VODMovie movie) {
        MLog.d(TAG, String.format("queryVodMovieUrl playPos=%d", movie.getPlayPos()));
        QueryBuilder<VODMovieUrl> queryBuilder = vodDataDB.getWDaoSession().getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Kid.eq(movie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(movie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        // greenDAO accepts an offset only together with a limit; limit 1 then takes exactly that
        // one row.
        queryBuilder.offset(movie.getPlayPos());
        queryBuilder.limit(1);
        List<VODMovieUrl> list = queryBuilder.list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * uiPageIndex is zero-based, so page 3 reads rows 30 to 39, and a page past the end gives an
     * empty list.
     */
    public List<VODMovie> queryVodMoviesForKind(int kid, int uiPageIndex) {
        QueryBuilder<VODMovie> queryBuilder = vodDataDB.getWDaoSession().getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(kid));
        // 每页10条
        queryBuilder.offset(uiPageIndex * 10);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    /**
     * Closes both databases and clears the singleton. This instance's database fields are null
     * afterwards, so callers must get a new manager through Ins before using it again.
     */
    public void release() {
        if (vodDataDB != null) {
            vodDataDB.release();
            vodDataDB = null;
        }
        if (othDB != null) {
            othDB.release();
            othDB = null;
        }
        ins = null;
    }

    /**
     * Upsert by kid: when no kind exists, it is inserted; otherwise the paging counters, total
     * count and name are copied onto the stored entity, which is then updated. Any exception is
     * swallowed, including the one unique throws when two kinds share a kid. The cache is cleared
     * only on the update path.
     */
    public void updateVodKind(VODKind vodKind) {
        try {
            VODKind data = queryVodKind(vodKind.getKid());
            if (data == null) {
                insertVodKind(vodKind);
                return;
            }
            data.setUiPageIndex(vodKind.getUiPageIndex());
            data.setCachePageIndex(vodKind.getCachePageIndex());
            data.setTotalMovieNum(vodKind.getTotalMovieNum());
            data.setUiPageTotalNum(vodKind.getUiPageTotalNum());
            data.setCachePageTotalNum(vodKind.getCachePageTotalNum());
            data.setName(vodKind.getName());
            vodDataDB.getWDaoSession().getVODKindDao().update(data);
            clearVodKindCache();
        } catch (Exception e) {
        }
    }

    /**
     * Unique lookup on id, pid and kid together; returns null unless one row matches all three.
     */
    public VODKind queryVodKind(int id, int pid, int kid) {
        QueryBuilder<VODKind> queryBuilder = vodDataDB.getWDaoSession().getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid),
                VODKindDao.Properties.Id.eq(id));
        return queryBuilder.unique();
    }

    /**
     * Overload that stores play progress on the FavHisBean row of the given id and keeps its
     * favourite flag and history timestamp; unlike the VODMovieUrl overload, it clears no cache.
     */
    public void insertPlayedMovieUrl(FavHisBean favHisBean) {
        QueryBuilder<FavHisBean> queryBuilder = othDB.getWDaoSession().getFavHisBeanDao().queryBuilder();
        queryBuilder.where(FavHisBeanDao.Properties.Id.eq(favHisBean.getId()));
        FavHisBean data = queryBuilder.unique();
        if (data == null) {
            data = new FavHisBean();
        }
        data.setId(favHisBean.getId());
        data.setPlayProgress(favHisBean.getPlayProgress());
        data.setPlayTotalProgress(favHisBean.getPlayTotalProgress());
        othDB.getWDaoSession().getFavHisBeanDao().insertOrReplace(data);
    }

    public VODKind queryVodKind(int pid, int kid, String name) {
        QueryBuilder<VODKind> queryBuilder = vodDataDB.getWDaoSession().getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid),
                VODKindDao.Properties.Name.eq(name));
        return queryBuilder.unique();
    }

    /**
     * detachAll only empties greenDAO's in-memory entity cache for this DAO, and the rows stay in
     * the database; the ...Datas methods delete the rows instead.
     */
    public void clearOthPlayedMovieUrlCache() {
        othDB.getWDaoSession().getVODMovieUrlDao().detachAll();
    }

    /**
     * deleteAll removes every row of the table in one statement.
     */
    public void clearOthPlayedMovieUrlDatas() {
        othDB.getWDaoSession().getVODMovieUrlDao().deleteAll();
    }

    public void clearOthVodMovieCache() {
        othDB.getWDaoSession().getVODMovieDao().detachAll();
    }

    public void clearOthVodMovieDatas() {
        othDB.getWDaoSession().getVODMovieDao().deleteAll();
    }

    public void clearVodKindCache() {
        vodDataDB.getWDaoSession().getVODKindDao().detachAll();
    }

    public void clearVodKindDatas() {
        vodDataDB.getWDaoSession().getVODKindDao().deleteAll();
    }

    public void clearVodMovieCache() {
        vodDataDB.getWDaoSession().getVODMovieDao().detachAll();
    }

    public void clearVodMovieDatas() {
        vodDataDB.getWDaoSession().getVODMovieDao().deleteAll();
    }

    public void clearVodMovieDetailCache() {
        vodDataDB.getWDaoSession().getVODMovieDetailDao().detachAll();
    }

    public void clearVodMovieDetailDatas() {
        vodDataDB.getWDaoSession().getVODMovieDetailDao().deleteAll();
    }

    public void clearVodMovieUrlsCache() {
        vodDataDB.getWDaoSession().getVODMovieUrlDao().detachAll();
    }

    public void clearVodMovieUrlsDatas() {
        vodDataDB.getWDaoSession().getVODMovieUrlDao().deleteAll();
    }

    public ArrayList<KindBean> getKindBeansAll() {
        // loadAll returns every kind row, with no filter or ordering.
        return (ArrayList<KindBean>) othDB.getWDaoSession().getKindBeanDao().loadAll();
    }

    public void insertActorBeans(List<ActorBean> actorBeans) {
        // insertOrReplaceInTx writes the whole list in one transaction and replaces rows with the
        // same key, so loading the same beans again does not fail on duplicates.
        othDB.getWDaoSession().getActorBeanDao().insertOrReplaceInTx(actorBeans);
    }

    public void insertKindBeans(List<KindBean> kindBeans) {
        othDB.getWDaoSession().getKindBeanDao().insertOrReplaceInTx(kindBeans);
    }

    public void insertMovieBeans(List<MovieBean> movieBeans) {
        othDB.getWDaoSession().getMovieBeanDao().insertOrReplaceInTx(movieBeans);
    }

    public void insertVodKind(VODKind vodKind) {
        // Plain insert, unlike the insertOrReplace used for the beans, so an existing primary key
        // makes it throw.
        vodDataDB.getWDaoSession().getVODKindDao().insert(vodKind);
    }

    public void insertVodKinds(List<VODKind> vodKinds) {
        // A single duplicate key makes insertInTx throw for the whole batch.
        vodDataDB.getWDaoSession().getVODKindDao().insertInTx(vodKinds);
    }

    public void insertVodMovieDetail(VODMovieDetail vodMovie) {
        vodDataDB.getWDaoSession().getVODMovieDetailDao().insert(vodMovie);
    }

    public void insertVodMovieUrls(ArrayList<VODMovieUrl> vodMovieUrls) {
        vodDataDB.getWDaoSession().getVODMovieUrlDao().insertInTx(vodMovieUrls);
    }

    public ArrayList<ActorBean> queryActorBeansByCode(boolean isWithCode) {
        // Returns the actors whose IsWithCode flag equals the argument.
        return (ArrayList<ActorBean>) othDB.getWDaoSession().getActorBeanDao().queryBuilder()
                .where(ActorBeanDao.Properties.IsWithCode.eq(isWithCode)).list();
    }

    public List<VODKind> queryVodKinds() {
        // Returns every kind in the catalogue, with no filter or ordering.
        return vodDataDB.getWDaoSession().getVODKindDao().queryBuilder().list();
    }
}
