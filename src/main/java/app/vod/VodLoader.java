/*
 * Loads video-on-demand data for the UI. A singleton runs Runnable tasks through submitTask from
 * its LinkManager parent, reads the local database through DBMgr, and fetches JSON lists and
 * details over HTTP, trying each request up to four times. It posts results to the caller's
 * Handler as numbered messages whose Bundle keys are string resources. Each long-running task is
 * kept in a pair of fields, the task and its Future, and every start method cancels the previous
 * pair first, so at most one task of each kind is tracked at a time. Listing a kind runs
 * InitKindMoviesTask, then ScanMoviesTask, which pages through cached rows and hands a missing
 * page to ScanMoviesForServerTask; that task fetches the page and rescans with fetching turned
 * off.
 */
package app.vod;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.vallarex.ActorBean;
import com.vallarex.FavHisBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;
import com.dreamvod.cr.peach.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnonix.db.GarnoNix;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import listener.KindListener;
import listener.MovieListener;
import parser.MovieDetailParser;
import parser.MovieListParser;
import sdk.session.LinkManager;
import utils.AppMain;
import utils.ViewUtils;

/**
 * Extends LinkManager, which supplies submitTask, getOthMethodVal and the onStop and release hooks
 * overridden here. The fields below pair each background task with the Future returned when it was
 * submitted.
 */
public final class VodLoader extends LinkManager {
  public static VodLoader instance;

  /**
   * get instance
   */
  public static VodLoader getInstance() {
    // The instance is created lazily. The second null check, made while holding the class lock,
    // stops two threads that both saw null from each building their own loader.
    if (null == instance) {
      synchronized (VodLoader.class) {
        if (null == instance) {
          instance = new VodLoader();
        }
      }
    }
    return instance;
  }

  /**
   * After release sets these lists to null, the add and remove methods do nothing, because each of
   * them tests kindListeners for null before using a list.
   */
  public ArrayList kindListeners = new ArrayList();
  public ArrayList movieListeners = new ArrayList();
  public InitKindMoviesTask initKindMoviesTask;
  public Future<?> initKindMoviesFuture;
  public ScanMoviesTask scanMoviesTask;
  public Future<?> scanMoviesFuture;
  public ScanMoviesForServerTask scanServerTask;
  public Future<?> scanServerFuture;
  public PlayMovieTask playMovieTask;
  public Future<?> playMovieFuture;
  public NetSpeedTask netSpeedTask;
  public Future<?> netSpeedFuture;
  public Future<?> cacheFuture;
  public InitTranslatorTask translatorTask;
  public Future<?> translatorFuture;

  public void addVodKindListener(KindListener l) {
    // Only a non-null listener that is not already present is added. indexOf compares with equals,
    // so a listener equal to a registered one counts as a duplicate.
    if (null != l && null != kindListeners && kindListeners.indexOf(l) < 0) {
      kindListeners.add(l);
    }
  }

  public void addVodMovieListener(MovieListener l) {
    if (null != l && null != kindListeners && movieListeners.indexOf(l) < 0) {
      movieListeners.add(l);
    }
  }

  public void delVodKindListener(KindListener l) {
    // A listener is removed only when it is found, so removing an unknown or null listener has no
    // effect.
    if (null != l && null != kindListeners && kindListeners.indexOf(l) >= 0) {
      kindListeners.remove(l);
    }
  }

  public void delVodMovieListener(MovieListener l) {
    if (null != l && null != kindListeners && movieListeners.indexOf(l) >= 0) {
      movieListeners.remove(l);
    }
  }

  /**
   * Future of the latest loadMoviesByKind query. No task object is kept for it, so replacing it
   * only cancels the Future.
   */
  public Future<?> kindMoviesFuture;

  /**
   * Reads the movies of one category id from the database and posts them as message 3 under the
   * load_datas key. A null result is sent as an empty list, so the receiver always gets a list.
   * The task has no clear method and keeps its references after it runs.
   */
  public static final class QueryMoviesByKindTask implements Runnable {
    public Handler handler;
    public Context context;
    public KindBean kind;

    public QueryMoviesByKindTask(Handler handler, Context context, KindBean kind) {
      this.handler = handler;
      this.context = context;
      this.kind = kind;
    }

    @Override
    public void run() {
      ArrayList<MovieBean> movies = DBMgr.Ins().queryMoviesByCid(kind.getId());
      if (null == movies) movies = new ArrayList<>();

      Bundle params = new Bundle();
      params.putParcelableArrayList(context.getString(R.string.load_datas), movies);
      Utils.sendMsg(handler, params, 3);
    }
  }

  /**
   * Same lookup as QueryMoviesByKindTask, but by actor name. Its finally block drops handler,
   * context and actor whether the query succeeded or threw.
   */
  public static final class QueryMoviesByActorTask implements Runnable {
    public Handler handler;
    public Context context;
    public ActorBean actor;

    public QueryMoviesByActorTask(Handler handler, Context context, ActorBean actor) {
      this.handler = handler;
      this.context = context;
      this.actor = actor;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        ArrayList<MovieBean> movies = dbMgr.queryMoviesByActor(actor.getName());
        if (null == movies) movies = new ArrayList<>();

        Bundle params = new Bundle();
        params.putParcelableArrayList(context.getString(R.string.load_datas), movies);
        Utils.sendMsg(handler, params, 3);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }

    public final void clear() {
      handler = null;
      context = null;
      actor = null;
    }
  }

  public Future<?> favHisFuture;
  public LoadFavHisTask favHisTask;

  /**
   * Loads either the favourites or the watch history, chosen by whether the kind's name equals the
   * fav_jl string. It posts the list as message 3 together with a kind caption and a page caption.
   */
  public static final class LoadFavHisTask implements Runnable {
    public VodLoader loader;
    public Handler handler;
    public VODKind kind;
    public Context context;

    public LoadFavHisTask(VodLoader loader, Context context, VODKind kind, Handler handler) {
      this.loader = loader;
      this.handler = handler;
      this.kind = kind;
      this.context = context;
    }

    public final void clear() {
      kind = null;
      loader = null;
      handler = null;
      context = null;
    }

    @Override
    public void run() {
      // clear sets loader to null. A task cancelled through cancelFavHis before it started
      // therefore returns here without touching the database.
      if (null == loader) return;

      try {
        DBMgr dbMgr = DBMgr.Ins();
        boolean isFav = kind.getName().equals(context.getString(R.string.fav_jl));
        int num = 0;
        // The count goes into the kind caption through fav_history_kind_fmt. For example, a
        // history of 12 entries formats that string with the kind name and 12.
        if(isFav) num = dbMgr.queryFavMovieNum();
        else num = dbMgr.queryHistoryMovieNum();
        ArrayList<FavHisBean> favDatas = null;
        if(isFav) favDatas = (ArrayList<FavHisBean>) DBMgr.Ins().queryFavVodMovies();
        else favDatas = (ArrayList<FavHisBean>) dbMgr.queryHistoryVodMovies();
        // A null list from the database becomes an empty list, so the message always carries a
        // list.
        if (null == favDatas) favDatas = new ArrayList<>();

        Bundle params = new Bundle();
        params.putParcelableArrayList(context.getString(R.string.load_datas), favDatas);
        params.putString(context.getString(R.string.kind_info_key),
                context.getString(R.string.fav_history_kind_fmt, kind.getName(), num));
        params.putString(context.getString(R.string.page_info_key),
                context.getString(R.string.main_page_fmt, 1, 1)); // the whole list is the one page
        Utils.sendMsg(handler, params, 3);

        // Thread.sleep throws InterruptedException when the thread has been interrupted, as
        // Future.cancel(true) does, and the catch block takes it. Most tasks here end with this
        // one-millisecond sleep.
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }


  public Future<?> filterFuture;
  public LoadFilterTask filterTask;

  /**
   * Builds the three option lists of the filter pop-up from rows stored by addFilterRow and posts
   * them as message 23. Languages are the rows with pid -4 and kid -3, areas the rows with pid -4
   * and kid -2, and categories the rows with pid -5.
   */
  public static final class LoadFilterTask implements Runnable {
    public Handler handler;
    public Context context;

    public LoadFilterTask(Context context, Handler handler) {
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        ArrayList<VODKind> languages = dbMgr.queryVodKindsForPidKid(-4, -3);
        ArrayList<VODKind> areas = dbMgr.queryVodKindsForPidKid(-4, -2);
        ArrayList<VODKind> categories = dbMgr.queryVodKindsForPid(-5);
        String all = context.getString(R.string.all);
        // Each non-null list gets an extra first entry named with the all string. The language and
        // area entries carry the same pid and kid as their list; the category entry uses pid 0 and
        // kid 0. A null list goes into the Bundle as null.
        if (null != languages) {
          VODKind kind = new VODKind();
          kind.setName(all);
          kind.setPid(-4);
          kind.setKid(-3);
          languages.add(0, kind);
        }
        if (null != areas) {
          VODKind kind = new VODKind();
          kind.setName(all);
          kind.setPid(-4);
          kind.setKid(-2);
          areas.add(0, kind);
        }
        if (null != categories) {
          VODKind kind = new VODKind();
          kind.setName(all);
          kind.setPid(0);
          kind.setKid(0);
          categories.add(0, kind);
        }

        Bundle params = new Bundle();
        params.putParcelableArrayList(context.getString(R.string.load_filter_area_datas), areas);
        params.putParcelableArrayList(context.getString(R.string.load_filter_language_datas),
                languages);
        params.putParcelableArrayList(context.getString(R.string.load_filter_category_datas),
                categories);
        Utils.sendMsg(handler, params, 23);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }


  public Future<ShowNoticeTask> showNoticeFuture;
  public Future<?> movieListFuture;

  /**
   * Asks the session for the value named 1-1-5 and shows it as a toast when it is not empty.
   */
  public static final class ShowNoticeTask implements Runnable {
    public VodLoader loader;
    public Context context;

    public ShowNoticeTask(VodLoader loader, Context context) {
      this.loader = loader;
      this.context = context;
    }

    public final void clear() {
      loader = null;
      context = null;
    }

    @Override
    public void run() {
      if (null == loader) return;
      try {
        String desc = null;
        int cnt = 0;
        // At most four calls are made. The loop stops on the first non-empty value or after the
        // call made while cnt is 3; four empty answers leave desc empty, and no toast is shown.
        while (true) {
          desc = loader.getOthMethodVal("1-1-5");
          if (!TextUtils.isEmpty(desc)) break;
          if (cnt >= 3) break;
          cnt++;
        }
        if (!TextUtils.isEmpty(desc)) {
          AppMain.showToast(desc);
        }
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }

    }
  }


  @Override
  public final void onStop(Context context) {
    super.onStop(context);
    cancelNotice();
    cancelTranslator();
    cancelInitKindMovies();
    cancelFavHis();
    cancelFilter();
    cancelScanMovieDetail();
    cancelScanMovies();
    cancelScanMoviesForServer();
    cancelPlayMovie();
  }

  @Override
  public final void release(Context context) {
    // Empties and drops both listener lists, then cancels the notice task. The other tasks are
    // handled in onStop.
    super.release(context);
    if (null != movieListeners) {
      movieListeners.clear();
      movieListeners = null;
    }

    if (null != kindListeners) {
      kindListeners.clear();
      kindListeners = null;
    }

    cancelNotice();
  }

  /**
   * scan movie details
   */
  public Future<?> movieDetailFuture;
  public ScanMovieDetailTask movieDetailTask;

  /**
   * Fetches the detail of one movie. It empties the detail and URL tables and their caches,
   * requests the detail JSON for the movie's mid and hands it to MovieDetailParser. It then copies
   * the stored favourite, history and play-position values onto the movie and posts message 7,
   * which carries no data.
   */
  public static final class ScanMovieDetailTask implements Runnable {
    public VODMovie movie;
    public Handler handler;
    public Context context;

    public ScanMovieDetailTask(Context context, VODMovie movie, Handler handler) {
      this.movie = movie;
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      movie = null;
      handler = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        long start = System.currentTimeMillis();
        DBMgr dbMgr = DBMgr.Ins();
        // Clearing comes first, so the previous movie's detail and URLs are gone even when every
        // request below fails and the parser receives an empty or null response.
        dbMgr.clearVodMovieDetailDatas();
        dbMgr.clearVodMovieDetailCache();
        dbMgr.clearVodMovieUrlsDatas();
        dbMgr.clearVodMovieUrlsCache();

        int times = 0;
        String rVal = null;
        // At most four requests are made. The loop breaks on the first non-empty body or after the
        // attempt made while times is 3.
        do {
          rVal = OKHttpUtils.getIns().getUrlStr(context.getString(R.string.cr_detail_url_fmt,
                  hostPref(context, R.string.cr_api_host_key, R.string.cr_api_host), movie.getMid()));
          if (!TextUtils.isEmpty(rVal)) break;
          if (times >= 3) break;
          times++;
        } while (true);

        MLog.d("a", "ScanMovieDetailsTask rVal " + rVal);

        MovieDetailParser parser = new MovieDetailParser();
        parser.parse(context, movie, rVal);
        parser.context = null;

        // Values kept in the other database are not touched by the clearing above. When a stored
        // copy of the movie exists, its favourite, history and play-position values overwrite what
        // the parser set on movie.
        VODMovie bottomMovie = dbMgr.queryVodMovieForOthDB(movie);
        if (null != bottomMovie) {
          movie.setIsFav(bottomMovie.getIsFav());
          movie.setIsHistory(bottomMovie.getIsHistory());
          movie.setPlayPos(bottomMovie.getPlayPos());
        }

        Utils.sendMsg(handler, 7);

        MLog.d("a", String.format("ScanMovieDetailsTask cost %d ms", System
                .currentTimeMillis() - start));
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }

    }
  }

  /**
   * Each cancel method interrupts the Future with cancel(true), calls the task's clear and sets
   * both fields to null. A second call, or a call when nothing was started, does nothing. Clearing
   * also sets the task's loader to null, so a task that has not run yet returns at its first
   * check.
   */
  public final void cancelInitKindMovies() {
    if (null != initKindMoviesFuture) {
      initKindMoviesFuture.cancel(true);
      initKindMoviesFuture = null;
    }
    if (null != initKindMoviesTask) {
      initKindMoviesTask.clear();
      initKindMoviesTask = null;
    }
  }

  /**
   * cancel NetSpeed task
   */
  public final void cancelNetSpeed() {
    // The task is cleared before the Future is cancelled. running becomes false, so the speed loop
    // also ends at its next test.
    if (null != netSpeedTask) {
      netSpeedTask.clear();
      netSpeedTask = null;
    }

    if (null != netSpeedFuture) {
      netSpeedFuture.cancel(true);
      netSpeedFuture = null;
    }
  }

  public final void cancelFavHis() {
    if (null != favHisTask) {
      favHisTask.clear();
      favHisTask = null;
    }
    if (null != favHisFuture) {
      favHisFuture.cancel(true);
      favHisFuture = null;
    }
  }

  /**
   * cancel scanMovieDetailsTask
   */
  public final void cancelScanMovieDetail() {
    if (null != movieDetailTask) {
      movieDetailTask.clear();
      movieDetailTask = null;
    }
    if (null != movieDetailFuture) {
      movieDetailFuture.cancel(true);
      movieDetailFuture = null;
    }
  }

  /**
   * Future.get waits for the notice task to finish, and clear is then called on the value it
   * returns. Any exception from get, including the CancellationException of a Future that was
   * already cancelled, is printed, and the field stays set.
   */
  public final void cancelNotice() {
    if (null != showNoticeFuture) {
      try {
        showNoticeFuture.get().clear();
        showNoticeFuture.cancel(true);
        showNoticeFuture = null;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  public final void cancelFilter() {
    if (null != filterTask) {
      filterTask.clear();
      filterTask = null;
    }

    if (null != filterFuture) {
      filterFuture.cancel(true);
      filterFuture = null;
    }
  }

  public final void cancelTranslator() {
    if (null != translatorFuture) {
      translatorFuture.cancel(true);
      translatorFuture = null;
    }

    if (translatorTask != null) {
      translatorTask.clear();
      translatorTask = null;
    }
  }

  public final void cancelPlayMovie() {
    if (null != playMovieFuture) {
      playMovieFuture.cancel(true);
      playMovieFuture = null;
    }

    if (null != playMovieTask) {
      playMovieTask.clear();
      playMovieTask = null;
    }
  }

  public final void cancelScanMovies() {
    if (null != scanMoviesFuture) {
      scanMoviesFuture.cancel(true);
      scanMoviesFuture = null;
    }

    if (null != scanMoviesTask) {
      scanMoviesTask.clear();
      scanMoviesTask = null;
    }
  }

  public final void cancelScanMoviesForServer() {
    if (null != scanServerFuture) {
      scanServerFuture.cancel(true);
      scanServerFuture = null;
    }
    if (null != scanServerTask) {
      scanServerTask.clear();
      scanServerTask = null;
    }
  }

  /**
   * Only kindMoviesFuture is replaced. An interrupt does not stop code that never checks for one,
   * and QueryMoviesByKindTask has no such check, so an earlier query may still post message 3
   * after a new one starts.
   */
  public final void loadMoviesByKind(Context context, Handler handler, KindBean kind) {
    if (null != kindMoviesFuture) {
      kindMoviesFuture.cancel(true);
      kindMoviesFuture = null;
    }
    kindMoviesFuture = submitTask(new QueryMoviesByKindTask(handler, context, kind));
  }

  /**
   * load history and fav datas
   */
  public final void loadFavHis(Context context, Handler handler, VODKind kind, boolean toBack, boolean light) {
    // cancelFavHis runs first. If the earlier task has not started yet, it finds its loader
    // cleared and returns without posting anything.
    cancelFavHis();
    favHisFuture = submitTask(favHisTask = new LoadFavHisTask(this, context, kind, handler));
  }

  /**
   * start init kind movies
   */
  public final void loadKindMovies(VODKind kind, Context context, Handler handler,
                                   int searchType, String exKindName) {
    // Starts the first-page load of a kind. InitKindMoviesTask calls scanMovies itself, so callers
    // do not start the scan.
    cancelInitKindMovies();
    initKindMoviesFuture = submitTask(initKindMoviesTask = new InitKindMoviesTask(this, kind,
            context, handler, searchType, exKindName));
  }

  /**
   * start scan movies
   */
  public final void scanMovies(VODKind kind, Context context, boolean backward, boolean isInner,
                               Handler handler, int searchType, String letter) {
    // backward picks the previous UI page instead of the next one. isInner true makes
    // ScanMoviesTask use only cached rows; ScanMoviesForServerTask passes true so that the same
    // page is not fetched again.
    cancelScanMovies();
    scanMoviesFuture = submitTask(scanMoviesTask = new ScanMoviesTask(this, kind, context,
            backward, isInner, handler, searchType, letter));
  }

  public final void playMovie(Context context, VODMovie movie, VODMovieDetail movieDetail, Handler handler) {
    // Replaces any running play task. PlayMovieTask posts the chosen URL as message 8.
    cancelPlayMovie();
    playMovieFuture = submitTask(playMovieTask = new PlayMovieTask(context, movie, movieDetail,
            handler));
  }

  public Future<?> actorMoviesFuture;
  public Future<?> queryMoviesFuture;
  public Future<?> recordHistoryFuture;
  /**
   * Preference key for the wall-clock time, in milliseconds, of the last successful list sync.
   * SyncMovieListTask reads and writes it.
   */
  private static final String SP_HOME_PLAY_TIME = "SP_HOME_PLAY_TIME";

  /**
   * a content host or url: the AppAdapter pref named by keyId, else the built-in string defId
   */
  static String hostPref(Context context, int keyId, int defId) {
    // An empty or missing preference falls back to the string resource, because TextUtils.isEmpty
    // treats null the same as an empty string.
    String val = AppAdapter.Ins().getStr(context.getString(keyId));
    return TextUtils.isEmpty(val) ? context.getString(defId) : val;
  }

  // one row of the filter pop-up, once per name: seen holds the rows this sync has already met
  static void addFilterRow(HashSet<String> seen, int pid, int kid, String name) {
    // seen.add returns false for a key already met during this sync, and then the database lookup
    // is skipped. The key joins the three parts, e.g. pid -4, kid -2 and name Asia give
    // -4|-2|Asia. A row that is already in the database is not inserted again.
    if (!seen.add(pid + "|" + kid + "|" + name) || null != DBMgr.Ins().queryVodKind(pid, kid, name)) return;
    VODKind row = new VODKind();
    row.setPid(pid);
    row.setKid(kid);
    row.setName(name);
    DBMgr.Ins().insertVodKind(row);
  }

  /**
   * Downloads the full movie list as a JSON array of MovieBean and stores the movies. It then
   * stores the categories, filter rows and actors found in that list and records the sync time;
   * until the time window has passed, later runs do nothing.
   */
  public static final class SyncMovieListTask implements Runnable {
    public Context context;

    public SyncMovieListTask(Context context) {
      this.context = context;
    }

    @Override
    public void run() {
      try {
        SPUtils prefsUtils = SPUtils.getInstance();
        long lastTime = prefsUtils.getLong(SP_HOME_PLAY_TIME, 0);
        // refresh the list at most every 12 hours
        if (lastTime == 0 || (System.currentTimeMillis() / 1000) - (lastTime / 1000) > 60 * 60 * 12) {
          String rVal = null;
          int times = 0;
          // At most four attempts are made. When all of them return empty, the block is skipped
          // and the stored time stays unchanged, so the next run tries again.
          do {
            rVal = OKHttpUtils.getIns().getUrlStr(hostPref(context, R.string.cr_vod_host_key, R.string.cr_vod_host));
            if (!TextUtils.isEmpty(rVal)) break;
            if (times >= 3) break;
            times++;
          } while (true);
          if (!TextUtils.isEmpty(rVal)) {
            Type movieType = new TypeToken<List<MovieBean>>() {
            }.getType();
            // Gson builds the list through the TypeToken, which keeps the MovieBean element type
            // that a plain List.class would lose.
            List<MovieBean> movies = new Gson().fromJson(rVal, movieType);

            String size = String.valueOf(movies.size());

            DBMgr.Ins().insertMovieBeans(movies);


            // The hash sets drop repeated kinds, actors and filter keys. For the bean sets this
            // depends on the beans' own equals and hashCode.
            HashSet<KindBean> kinds = new HashSet<>();
            HashSet<ActorBean> actors = new HashSet<>();
            HashSet<String> filterRows = new HashSet<>();
            for (int i = 0; i < movies.size(); i++) {
              MovieBean movie = movies.get(i);

              //插入类型
              KindBean kindBean = new KindBean();
              kindBean.setId(movie.getCid());
              kindBean.setName(movie.getCategory_name());
              kinds.add(kindBean);

              //插入筛选项(LoadFilterTask): 类型 pid -5, 地区 pid -4/kid -2, 语言 pid -4/kid -3
              addFilterRow(filterRows, -5, movie.getCid(), movie.getCategory_name());
              addFilterRow(filterRows, -4, -2, movie.getArea());
              addFilterRow(filterRows, -4, -3, movie.getLanguage());

              ActorBean actorBean = new ActorBean();
              actorBean.setName(movie.getActor());
              actorBean.setImg(movie.getImg());

              // Actor data comes from the content before the first ###, split on the pipe into
              // year and height; e.g. 1990|165###text gives year 1990 and height 165. Content
              // without ### adds no actor. If the part before ### has no pipe, the index-1 access
              // throws, and the whole sync ends in the catch block before the time is saved.
              if (movie.getContent().contains("###")) {
                String info = movie.getContent().split("###")[0];
                actorBean.setYear(info.split("\\|")[0]);
                actorBean.setHeight(info.split("\\|")[1]);
                // The with-code flag is true unless the category name contains the literal text
                // tested here.
                actorBean.setIsWithCode(!movie.getCategory_name().contains("无码"));
                actors.add(actorBean);
              }
            }

            //插入类型
            ArrayList<KindBean> kindList = new ArrayList<>(kinds);
            DBMgr.Ins().insertKindBeans(kindList);

            //插入演员
            ArrayList<ActorBean> actorList = new ArrayList<>(actors);
            DBMgr.Ins().insertActorBeans(actorList);

            // The time is saved only after the movies, kinds and actors have all been inserted. An
            // exception before this point makes the next run fetch again.
            prefsUtils.put(SP_HOME_PLAY_TIME, System.currentTimeMillis());
          }
        }
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        context = null;
      }
    }
  }

  /**
   * Initialises GarnoNix and posts the empty message 30 only when it reports itself initialised
   * and a handler is set.
   */
  public static final class InitTranslatorTask implements Runnable {
    public Handler handler;
    public Context context;

    public InitTranslatorTask(Context context, Handler handler) {
      this.handler = handler;
      this.context = context;
    }

    @Override
    public void run() {
      try {
        GarnoNix.Ins().init(context, true, false);
        if (GarnoNix.Ins().isInited() && null != handler) {
          handler.sendEmptyMessage(30);
        }
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }

    public final void clear() {
      handler = null;
      context = null;
    }
  }

  /**
   * Once a second, reads the device's total received bytes through TrafficStats and posts the rate
   * text as message 10, until clear sets running to false.
   */
  public static final class NetSpeedTask implements Runnable {
    public boolean running;
    public Handler handler;

    public NetSpeedTask(Handler handler) {
      this.handler = handler;
    }

    public final void clear() {
      running = false;
      handler = null;
    }

    @Override
    public void run() {
      running = true;
      StringBuilder sb = new StringBuilder();
      try {
        long beforeSize = 0;
        long recordTime = 0;
        long curTime = 0;
        long curSize = 0;
        while (running) {
          curSize = TrafficStats.getTotalRxBytes();
          curTime = System.currentTimeMillis();
          // The rate is bytes per millisecond, times 1000, divided by 1024, which gives KB per
          // second, with integer division at each step. For example, 2,048,000 bytes over 1000 ms
          // give 2048, then 2,048,000, then 2000; that is 1000 or more, so it shows as 2000/1024 =
          // 1.95MB/S. Fewer bytes than milliseconds gives 0KB/S.
          long rxSpeed = curSize - beforeSize;
          long duSpeed = curTime - recordTime;
          // When either difference is zero, the builder is not reset and the previous text is sent
          // again. On the first pass both baselines are zero, so the figure there is not a
          // one-second rate.
          if (0 != rxSpeed && 0 != duSpeed) {
            sb.setLength(0);
            long curSpeed = rxSpeed / duSpeed;
            curSpeed *= 1000;
            curSpeed /= 1024;
            if (curSpeed >= 1000) {
              DecimalFormat df = new DecimalFormat("#.##");
              sb.append(df.format(curSpeed / 1024.0));
              sb.append("MB/S");
            } else {
              sb.append(curSpeed);
              sb.append("KB/S");
            }
          }

          Utils.sendMsg(handler, sb.toString(), 10);
          Thread.sleep(1000);
          // The baselines move only after the sleep, so each later difference covers about one
          // second plus the time the loop itself takes.
          beforeSize = curSize;
          recordTime = curTime;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  /**
   * init kind movies
   */
  public static final class InitKindMoviesTask implements Runnable {
    /**
     * run reads these fields and clear sets them to null. loader also serves as the cancelled
     * marker checked at the start of run.
     */
    public VodLoader loader;
    public VODKind kind;
    public Handler handler;
    public int searchType;
    public String exKindName;
    public Context context;

    public InitKindMoviesTask(VodLoader loader, VODKind kind, Context context, Handler handler,
                              int searchType, String exKindName) {
      this.loader = loader;
      this.kind = kind;
      this.searchType = searchType;
      this.exKindName = exKindName;
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      kind = null;
      loader = null;
      context = null;
    }

    @Override
    public void run() {
      if (null == loader) return;

      try {
        long start = System.currentTimeMillis();
        DBMgr dbMgr = DBMgr.Ins();
        int kindId = kind.getKid();
        // The kind row is inserted when it is missing and rewritten when its stored name differs,
        // so later queries by kid find it with the current name.
        VODKind oldKind = dbMgr.queryVodKind(kindId);
        boolean isHS = kind.getName().equals(context.getString(R.string.hot_search));

        Locale locale = ViewUtils.getLocale();
        MLog.d("isCN", locale.toString());
        locale.getLanguage().contains("zh");
        if (null == oldKind) {
          dbMgr.insertVodKind(kind);
          oldKind = kind;
        } else if (!oldKind.getName().equals(kind.getName())) {
          dbMgr.updateVodKind(kind);
          oldKind = kind;
        }


        String rVal;
        StringBuilder sb = new StringBuilder();
        // The query string depends on the kind. Kid -1 is a search: the hot-search kind sends an
        // empty category, searchType 1 sends title, and 2 or 3 send letter, each with the kind
        // name. Any other searchType adds nothing, so the string then starts with &page=. Pid -4
        // is a filter, and any other kind sends its kid as the category.
        if (kindId == -1) {
          if (isHS) {
            sb.append("?category=");
          } else {
            switch (searchType) {
              case 1:
                sb.append("?title=");
                sb.append(kind.getName());
                break;
              case 2:
              case 3:
                sb.append("?letter=");
                sb.append(kind.getName());
                break;
            }
          }
        } else if (kind.getPid() == -4) {
          // A filter kind's name holds pipe-separated parts, with area, language and year at
          // indexes 1 to 3, and a part equal to the all string is sent empty; e.g. parts x, Asia,
          // all, 2020 give area=Asia&language=&year=2020. A name with fewer than four parts
          // throws, and the task ends in its catch block.
          String[] words = kind.getName().split("[|]");
          String area = words[1];
          String language = words[2];
          String date = words[3];
          String all = context.getString(R.string.all);
          boolean isAreaAll = area.equals(all);
          boolean isLanguageAll = language.equals(all);
          boolean isDateAll = date.equals(all);
          MLog.d("a", "exKindName " + exKindName);
          // When exKindName equals -5 the category parameter is left out; any other value is sent
          // as the category as given.
          if (exKindName.equals(String.valueOf(-5))) {
            sb.append("?area=");
            sb.append(isAreaAll ? "" : area);
            sb.append("&language=");
            sb.append(isLanguageAll ? "" : language);
            sb.append("&year=");
            sb.append(isDateAll ? "" : date);
          } else {
            sb.append("?category=");
            sb.append(exKindName);
            sb.append("&area=");
            sb.append(isAreaAll ? "" : area);
            sb.append("&language=");
            sb.append(isLanguageAll ? "" : language);
            sb.append("&year=");
            sb.append(isDateAll ? "" : date);
          }

        } else {
          sb.append("?category=");
          sb.append(kindId);
        }
        // Only page 1, with 100 movies, is fetched here. Later pages come from
        // ScanMoviesForServerTask.
        sb.append("&page=");
        sb.append(1);
        sb.append("&number=");
        sb.append(100);
        int times = 0;
        do {
          rVal = OKHttpUtils.getIns().getUrlStr(context.getString(R.string.cr_list_fmt,
                  hostPref(context, R.string.cr_api_host_key, R.string.cr_api_host), sb.toString()));
          if (!TextUtils.isEmpty(rVal)) break;
          if (times >= 3) break;
          times++;
        } while (true);

        // The movie table and its cache are emptied before parsing, even when every attempt
        // failed. The parse call passes true here, where ScanMoviesForServerTask passes false.
        dbMgr.clearVodMovieDatas();
        dbMgr.clearVodMovieCache();
        MovieListParser parser;
        parser = new MovieListParser();
        parser.parse(context, rVal, oldKind, true);

        String totalNumKey = context.getString(R.string.m_total_num);
        // A negative stored total triggers one extra request for a single movie with an empty
        // category. The total that parseTotalNum reads from that response is saved under
        // m_total_num.
        if (AppAdapter.Ins().getInt(totalNumKey) < 0) {
          sb.setLength(0);
          sb.append("?category=");
          sb.append("&page=");
          sb.append(1);
          sb.append("&number=");
          sb.append(1);
          // the retry counter is shared with the request above
          do {
            rVal = OKHttpUtils.getIns().getUrlStr(context.getString(R.string.cr_list_fmt,
                    hostPref(context, R.string.cr_api_host_key, R.string.cr_api_host), sb.toString()));
            if (!TextUtils.isEmpty(rVal)) break;
            if (times >= 3) break;
            times++;
          } while (true);

          int totalNum = parser.parseTotalNum(rVal);
          AppAdapter.Ins().saveInt(totalNumKey, totalNum);
        }

        parser.context = null;
        parser.kind = null;
        // Passes backward false and isInner false. The scan therefore moves one page forward from
        // the stored UI page index and may fetch from the server when that page has no cached
        // rows.
        loader.scanMovies(kind, context, false, false, handler, searchType, exKindName);
        MLog.d("a", String.format("InitCkindMoviesTask cost %d ms",
                System.currentTimeMillis() - start));
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  /**
   * Play a movie
   */
  public static final class PlayMovieTask implements Runnable {
    public VODMovie movie;
    public Handler handler;
    public VODMovieDetail movieDetail;
    public Context context;

    public PlayMovieTask(Context context, VODMovie movie, VODMovieDetail movieDetail,
                         Handler handler) {
      this.movie = movie;
      this.handler = handler;
      this.movieDetail = movieDetail;
      this.context = context;
    }

    public final void clear() {
      movieDetail = null;
      handler = null;
      movie = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        // A negative play position is set to 0 when the detail lists at least one URL, so the
        // first URL is looked up. Otherwise the position is left as it is.
        if (movie.getPlayPos() < 0 && movieDetail.getPlayUrlNum() > 0) {
          movie.setPlayPos(0);
        }
        VODMovieUrl vodMovieUrl = dbMgr.queryVodMovieUrl(movie);
        // The toString call throws when no URL row was found. The task then ends in its catch
        // block before any message, history entry or played record is written.
        vodMovieUrl.toString();
        VODMovieUrl played = dbMgr.queryPlayedMovieUrl(vodMovieUrl); // its progress, kept in oth.db
        if (played != null) vodMovieUrl.setPlayProgress(played.getPlayProgress());
        // Message 8 is posted before the history and played-URL writes, so the receiver gets the
        // URL without waiting for them. A failure in those writes happens after the message has
        // gone out.
        Bundle params = new Bundle();
        params.putParcelable(context.getString(R.string.load_datas), vodMovieUrl);
        Utils.sendMsg(handler, params, 8);
        dbMgr.insertHistoryMovie(movie);
        dbMgr.insertPlayedMovieUrl(vodMovieUrl);
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }

    }
  }

  /**
   * Scan all movies of a kind task
   */
  public static final class ScanMoviesTask implements Runnable {
    public VodLoader loader;
    public VODKind kind;
    public boolean backward;
    /**
     * Set from the isInside argument. When true, an empty page is posted as it is and nothing is
     * fetched from the server.
     */
    public boolean noFetch;
    public Handler handler;
    public int searchType;
    public String keyword;
    public Context context;

    public ScanMoviesTask(VodLoader loader, VODKind kind, Context context, boolean backward,
                          boolean isInside, Handler handler, int searchType, String keyword) {
      this.loader = loader;
      this.kind = kind;
      this.backward = backward;
      this.noFetch = isInside;
      this.handler = handler;
      this.searchType = searchType;
      this.keyword = keyword;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      kind = null;
      loader = null;
      context = null;
    }

    @Override
    public void run() {
      if (null == loader) return;

      try {
        // Message 6 carries the page-edge tip built below. Utils.removeMsg is called with it
        // before the new page is chosen.
        Utils.removeMsg(handler, 6);
        DBMgr dbMgr = DBMgr.Ins();
        long start = System.currentTimeMillis();
        int fixedPageIndex = -1;
        int kindId = kind.getKid();
        VODKind oldKind = dbMgr.queryVodKind(kindId);
        // The stored kind row supplies the total, the current UI page index and the UI page count.
        // If the row is missing, getTotalMovieNum throws and the task ends in its catch block.
        int totalNum = oldKind.getTotalMovieNum();
        int currentPageIndex = oldKind.getUiPageIndex();

        Resources res = context.getResources();
        // With a known total, moving back from page 0, or forward from the last page, posts only a
        // tip and ends the task; e.g. index 4 of 5 pages going forward counts as the last page
        // because 4 + 1 equals 5. The int array holds the gravity, x offset, y offset and text
        // size in pixels, taken from dimension resources.
        if (totalNum > 0) {
          if (0 == currentPageIndex && backward) {
            MLog.e("a", "first page, needn't load data again");
            Bundle bundle = new Bundle();
            bundle.putString(context.getString(R.string.info_key),
                    context.getString(R.string.first_page_tips));

            int location = Gravity.TOP | Gravity.RIGHT;
            int[] params = new int[]{location, (int) res.getDimension(R
                    .dimen.main_movie_first_page_tips_xoffset), (int) res.getDimension
                    (R.dimen.main_movie_first_page_tips_yoffset), (int) res.getDimension
                    (R.dimen.main_movie_page_tips_textsize)};
            bundle.putIntArray(context.getString(R.string.toast_params_key), params);
            Utils.sendMsg(handler, bundle, 6, 200L);
            return;
          } else if ((currentPageIndex + 1) == oldKind.getUiPageTotalNum() && !backward) {
            MLog.e("a", "last page, needn't load data again");
            Bundle bundle = new Bundle();
            bundle.putString(context.getString(R.string.info_key),
                    context.getString(R.string.last_page_tips));
            int location = Gravity.BOTTOM | Gravity.RIGHT;
            int[] params = new int[]{location, (int) res.getDimension(R
                    .dimen.main_movie_last_page_tips_xoffset), (int) res.getDimension
                    (R.dimen.main_movie_last_page_tips_yoffset), (int) res.getDimension
                    (R.dimen.main_movie_page_tips_textsize)};
            bundle.putIntArray(context.getString(R.string.toast_params_key), params);
            Utils.sendMsg(handler, bundle, 6, 200L);
            return;
          }
        }


        // The index moves by one page and that page is read from the database; e.g. index 2 going
        // back reads page 1.
        currentPageIndex += (backward ? -1 : 1);
        MLog.d("a", String.format("uiPageIndex=%d", currentPageIndex));
        ArrayList<VODMovie> movies = (ArrayList<VODMovie>) dbMgr.queryVodMoviesForKind(kindId, currentPageIndex);

        int tempLen = null == movies ? 0 : movies.size();

        // An empty page is handed to ScanMoviesForServerTask through the loader, which cancels any
        // earlier server task first, and this task then ends without posting. When noFetch is
        // true, an empty page goes to the else branch and is posted as it is.
        if (tempLen == 0 && !noFetch) {
          // nothing cached for this page, fetch it from the server
          VodLoader owner = loader;
          VODKind mkind = kind;
          Context ctx = context;
          boolean back = backward;
          Handler outHandler = handler;
          int type = searchType;
          String key = keyword;

          owner.cancelScanMoviesForServer();
          owner.scanServerFuture = owner.submitTask(owner.scanServerTask =
                  new ScanMoviesForServerTask(owner, mkind, ctx, back, outHandler, type, key));
        } else {
          int totalMovieNum = AppAdapter.Ins().getInt(context.getString(R.string
                  .m_total_num));
          // The new index is stored on both the caller's kind and the database row, so the next
          // scan moves on from it.
          kind.setUiPageIndex(currentPageIndex);
          oldKind.setUiPageIndex(currentPageIndex);

          //notify database
          dbMgr.updateVodKind(oldKind);
          // The total shown in the caption comes from the kind row; the value read from
          // m_total_num just above is replaced.
          totalMovieNum = oldKind.getTotalMovieNum();

          //datas info
          String pageInfo = null;
          VODKind topKind = dbMgr.queryVodKind(oldKind.getPid());
          // fixedPageIndex is -1, so when the total is 0 the page caption shows 0 instead of the
          // stored index plus one. With a total and index 3, the caption shows page 4 of the
          // stored page count.
          int pageIndex = fixedPageIndex;
          String kindInfo = null;

          // For kid -1 the caption uses hot_search_fmt for the hot-search kind. Other searches use
          // search_kind_fmt with the keyword, or with the kind name when the keyword is empty.
          if (kindId == -1) {
            if(kind.getName().equals(context.getString(R.string.hot_search))) {
              kindInfo = context.getString(R.string.hot_search_fmt
                      , totalMovieNum);

            } else {
              kindInfo = context.getString(R.string.search_kind_fmt,
                      TextUtils.isEmpty(keyword) ? kind.getName() : keyword,
                      totalMovieNum);
            }
            pageInfo = context.getString(R.string.main_page_fmt,
                    (totalMovieNum > 0 ? oldKind.getUiPageIndex() : pageIndex) + 1,
                    oldKind.getUiPageTotalNum());
          } else if (kindId == -4) {
            // For kid -4 the caption lists the name's parts that are not the all string, joined by
            // pipes, with the trailing pipe removed; e.g. x|all|Asia gives x|Asia. When every part
            // is the all string, the caption is the all string alone.
            String all = context.getString(R.string.all);
            String[] vals = kind.getName().split("[|]");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < vals.length; ++i) {
              if (!vals[i].equals(all)) {
                sb.append(vals[i]);
                sb.append("|");
              }
            }
            if (sb.length() == 0) {
              sb.append(context.getString(R.string.all));
            } else {
              int index = sb.lastIndexOf("|");
              if (index > 0) {
                sb.deleteCharAt(index);
              }
            }
            kindInfo = context.getString(R.string.filter_kind_fmt, sb, totalMovieNum);
            pageInfo = context.getString(R.string.main_page_fmt,
                    (totalMovieNum > 0 ? oldKind.getUiPageIndex() : pageIndex) + 1,
                    oldKind.getUiPageTotalNum());
          } else {
            // Other kinds are captioned with the parent kind's name, found through the kind's pid,
            // followed by the kind's own name. A missing parent row throws here.
            kindInfo = context.getString(R.string.main_kind_fmt,
                    topKind.getName(),
                    oldKind.getName(), totalMovieNum);
            pageInfo = context.getString(R.string.main_page_fmt,
                    (totalMovieNum > 0 ? oldKind.getUiPageIndex() : pageIndex) + 1,
                    oldKind.getUiPageTotalNum());
          }

          Bundle params = new Bundle();
          // Message 3 carries the page's movies with the page and kind captions. With noFetch true
          // and nothing cached, movies may be null or empty.
          params.putParcelableArrayList(context.getString(R.string.load_datas), movies);
          params.putString(context.getString(R.string.page_info_key), pageInfo);
          params.putString(context.getString(R.string.kind_info_key), kindInfo);
          Utils.sendMsg(handler, params, 3);
        }

        MLog.d("a", String.format("ScanMoviesTask cost %d ms",
                System.currentTimeMillis() - start));
        Thread.sleep(1);
      } catch (Exception e) {

        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }


  /**
   * Fetches pages of a kind from the server, 100 movies per request, while the parser's hasMore is
   * true, and records the page reached on the kind row. It then rescans from the cache with
   * fetching off, provided the UI page index has not changed in the meantime.
   */
  public static final class ScanMoviesForServerTask implements Runnable {
    public VodLoader loader;
    public VODKind kind;
    public boolean backward;
    public int searchType;
    public Handler handler;
    public String letter;
    public Context context;

    public ScanMoviesForServerTask(VodLoader loader, VODKind kind, Context context, boolean backward,
                                   Handler handler, int searchType, String letter) {
      this.loader = loader;
      this.kind = kind;
      this.backward = backward;
      this.searchType = searchType;
      this.handler = handler;
      this.letter = letter;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      kind = null;
      loader = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        long start = System.currentTimeMillis();
        DBMgr dbMgr = DBMgr.Ins();
        int kindId = kind.getKid();
        MovieListParser parser = new MovieListParser();

        StringBuilder sb = new StringBuilder();
        String rVal;
        int times = 0;
        VODKind oldKind = null;

        do {
          sb.setLength(0);

          // The kind is re-read on every pass. A negative cache page index is raised to 0 and then
          // moved by one page; e.g. a stored 2 going forward requests page 3, and a stored 0 going
          // back gives -1.
          oldKind = dbMgr.queryVodKind(kindId);
          int pageIndex = oldKind.getCachePageIndex();
          oldKind.getCachePageMod();
          if (pageIndex <= 0) pageIndex = 0;
          pageIndex += (backward ? -1 : 1);

          // A page beyond the cache page total sends no request. The loop still repeats for as
          // long as parser.hasMore is true.
          if (pageIndex <= oldKind.getCachePageTotalNum()) {
            if (kindId == -1) {
              if (oldKind.getName().equals(context.getString(R.string.hot_search))) {
                sb.append("?category=");
              } else {
                switch (searchType) {
                  case 1:
                    sb.append("?title=");
                    sb.append(kind.getName());
                    break;
                  case 2:
                  case 3:
                    sb.append("?letter=");
                    sb.append(kind.getName());
                    break;
                }
              }
            } else if (kind.getPid() == -4) {
              String all = context.getString(R.string.all);
              String[] words = kind.getName().split("[|]");
              String area = words[1];
              String language = words[2];
              String date = words[3];
              boolean isAreaAll = area.equals(all);
              boolean isLanguageAll = language.equals(all);
              boolean isDateAll = date.equals(all);

              sb.append("?category=");
              sb.append(letter);
              sb.append("&area=");
              sb.append(isAreaAll ? "" : area);
              sb.append("&language=");
              sb.append(isLanguageAll ? "" : language);
              sb.append("&year=");
              sb.append(isDateAll ? "" : date);

            } else {
              sb.append("?category=");
              sb.append(oldKind.getKid());
            }
            sb.append("&page=");
            sb.append(pageIndex);
            sb.append("&number=");
            sb.append(100);
            // the retry counter is shared by all pages
            do {
              rVal = OKHttpUtils.getIns().getUrlStr(context.getString(R.string.cr_list_fmt,
                      hostPref(context, R.string.cr_api_host_key, R.string.cr_api_host), sb.toString()));
              if (!TextUtils.isEmpty(rVal)) break;
              if (times >= 3) break;
              times++;
            } while (true);

            // The page reached is set on the in-memory kind, which is written back to the database
            // after the loop.
            parser.parse(context, rVal, oldKind, false);
            oldKind.setCachePageIndex(pageIndex);
          }
        } while (parser.hasMore);
        parser.context = null;
        parser.kind = null;

        // A fresh read of the kind row, compared with the row last read in the loop. The rescan
        // below runs only when both have the same UI page index, and it passes isInner true so it
        // does not fetch again.
        VODKind newOldKind = dbMgr.queryVodKind(kindId);

        MLog.d("a", String.format("uiPageIndex=%d new uiPageIndex=%d", oldKind
                .getUiPageIndex(), newOldKind.getUiPageIndex()));

        dbMgr.updateVodKind(oldKind);
        if (newOldKind.getUiPageIndex() == oldKind.getUiPageIndex()) {
          loader.scanMovies(kind, context, backward, true, handler, searchType, letter);
        }
        MLog.d("a", String.format("ScanMoviesForServerTask cost %d ms",
                System.currentTimeMillis() - start));
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  /**
   * Searches the local database, by the kind's name when searchType is 1 and by letter otherwise,
   * and posts the result as message 3. A null result goes into the Bundle as null.
   */
  public static final class QueryMoviesTask implements Runnable {
    public VodLoader loader;
    public VODKind kind;
    public Handler handler;
    public int searchType;
    public String letter;
    public Context context;

    public QueryMoviesTask(VodLoader loader, VODKind kind, Context context, Handler handler,
                           int searchType, String letter) {
      this.loader = loader;
      this.kind = kind;
      this.handler = handler;
      this.searchType = searchType;
      this.letter = letter;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      kind = null;
      loader = null;
      context = null;
    }

    @Override
    public void run() {
      if (null == loader) return;

      try {
        DBMgr mgr = DBMgr.Ins();
        ArrayList vodMovies = new ArrayList<>();
        if (searchType == 1) {
          vodMovies = (ArrayList) mgr.queryMoviesByName(kind.getName());
        } else {
          vodMovies = (ArrayList) mgr.queryMoviesByLetter(letter);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(context.getString(R.string.load_datas), vodMovies);
        Utils.sendMsg(handler, bundle, 3);

        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  /**
   * Posts every stored category as message 1, or an empty list when the database returns null.
   */
  public static final class QueryKindsTask implements Runnable {
    public Handler handler;
    public Context context;

    public QueryKindsTask(Handler handler, Context context) {
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        ArrayList<KindBean> kindLists = dbMgr.getKindBeansAll();
        if (null == kindLists) kindLists = new ArrayList<>();

        Bundle params = new Bundle();
        params.putParcelableArrayList(context.getString(R.string.load_datas), kindLists);
        Utils.sendMsg(handler, params, 1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  /**
   * Adds a movie to the history by id, then reads back its favourites/history row by id and URL
   * and posts it as message 8.
   */
  public static final class RecordHistoryTask implements Runnable {
    public MovieBean movie;
    public Handler handler;
    public Context context;

    public RecordHistoryTask(Context context, MovieBean movie, Handler handler) {
      this.movie = movie;
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      movie = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        dbMgr.insertHisMovieById(movie.getId());
        FavHisBean vodMovie = dbMgr.queryFavHisBeanById(movie.getId(), movie.getUrl());
        Bundle bundle = new Bundle();
        bundle.putParcelable(context.getString(R.string.load_datas), vodMovie);
        Utils.sendMsg(handler, bundle, 8);
        Thread.sleep(1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  public static final class CheckFavTask implements Runnable {
    public VodLoader loader;
    public VODKind kind;
    public Handler handler;
    public Context context;

    /**
     * The movie and backward arguments are not stored. When a handler is set, run reloads the
     * favourites or the history through loader.loadFavHis, which replaces any running
     * favourites/history task.
     */
    public CheckFavTask(VodLoader loader, Context context, VODKind kind, VODMovie movie, boolean backward, Handler handler) {
      this.loader = loader;
      this.kind = kind;
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      loader = null;
      kind = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        DBMgr.Ins();
        if (null != kind) {
          kind.getName().equals(context.getString(R.string.fav_jl));
        }

        if (null != handler) {
          loader.loadFavHis(context, handler, kind, false, true);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }

    }
  }

  /**
   * save the favourite flag of a movie (oth.db VODMOVIE)
   */
  public static final class SaveFavTask implements Runnable {
    /**
     * Setting a favourite goes through insertFavMovie. Unsetting reads the stored copy of the
     * movie and writes it back with the flag off, and does nothing when no copy exists.
     */
    public VODMovie movie;
    public boolean isFav;

    public SaveFavTask(VodLoader loader, Context context, VODKind kind, VODMovie movie, boolean isFav, Handler handler) {
      this.movie = movie;
      this.isFav = isFav;
    }

    public final void clear() {
      movie = null;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        if (isFav) {
          dbMgr.insertFavMovie(movie);
        } else {
          VODMovie data = dbMgr.queryVodMovieForOthDB(movie);
          if (null != data) {
            data.setIsFav(false);
            dbMgr.insertVODMovie(data);
          }
        }
        // Reached only when the database step did not throw, so the in-memory flag follows the
        // stored one.
        movie.setIsFav(isFav);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }

  /**
   * empty the favourites or the history (the kind tells which), then reload it (msg 3)
   */
  public final class ClearFavHisTask implements Runnable {
    /**
     * An inner class rather than a static one, so run can call the enclosing loader's loadFavHis.
     * That reload cancels any favourites/history task already running.
     */
    public VODKind kind;
    public Handler handler;
    public Context context;

    public ClearFavHisTask(Context context, VODKind kind, VODMovie movie, boolean backward, Handler handler) {
      this.kind = kind;
      this.handler = handler;
      this.context = context;
    }

    public final void clear() {
      handler = null;
      kind = null;
      context = null;
    }

    @Override
    public void run() {
      try {
        DBMgr dbMgr = DBMgr.Ins();
        if (kind.getName().equals(context.getString(R.string.fav_jl))) {
          // Entries are deleted one at a time. A null list from the query throws in this loop, and
          // the reload is then skipped.
          for (FavHisBean bean : dbMgr.queryFavVodMovies()) {
            dbMgr.delFavMovie(bean);
          }
        } else {
          for (FavHisBean bean : dbMgr.queryHistoryVodMovies()) {
            dbMgr.delHistoryMovie(bean);
          }
        }
        loadFavHis(context, handler, kind, false, true);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        clear();
      }
    }
  }
}
