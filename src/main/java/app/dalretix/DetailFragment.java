/*
 * Runs a title's detail page: an embedded IjkVideoView player, a header filled from the stored
 * movie detail, action buttons, and a two-level episode picker that splits episodes into groups of
 * 40. onCreate builds one helper object per event source (clicks, keys, focus, touch, player
 * callbacks, list items, messages); each holds a public `fragment` back-reference, and
 * onCreateView wires them to the views. Most work is routed through MessageHandler codes: 7 fills
 * the header, 8 starts a newly resolved episode URL, 11/12/13 refresh, seek and hide the control
 * panel, 9/10 show loading and network speed, and 28/29 reload after a stall or error. The flags
 * playerReady and playing, the pending seek target currentPos and the movie's playPos are read and
 * written by many of these handlers. execExStop saves the playback position and releases the
 * player; onResume restarts from that position; execExDestroy persists favourites and progress and
 * then nulls the back-references it can reach.
 */
package app.dalretix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tasks.DelayedAction;
import app.adapter.EpisodeAdapter;
import app.adapter.EpisodeGroupAdapter;
import app.base.BaseFragment;
import com.data.db.cls.DBMgr;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;
import com.dreamvod.cr.peach.R;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.views.MarqueeView;
import com.views.UiSeeKBar;
import com.live.media.IjkVideoView;
import app.dialog.EpisodeGroupDecoration;
import app.dialog.EpisodeItemDecoration;
import listener.ItemEventListener;
import app.util.FragmentStack;
import tools.PlayerHelper;
import utils.ViewUtils;
import app.vod.VodLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DetailFragment extends BaseFragment {
    public ClickListener clickListener;
    public FocusListener focusListener;
    public KeyListener keyListener;
    public KindItemListener kindListener;
    public EpisodeItemListener episodeListener;

    public static final String TAG = DetailFragment.class.getSimpleName();

    public FragmentActivity activity;
    public MessageHandler handler;
    public ViewGroup rootView;
    public TextView actorView;

    /**
     * Local favourite state; set from the movie in message 7, flipped by the fav button, and
     * compared with the movie's flag in execExDestroy to decide whether a save task is needed.
     */
    public boolean isFav;

    public PreparedListener preparedListener;
    public InfoListener infoListener;
    public ErrorListener errorListener;
    public CompletionListener completionListener;
    public TouchListener touchListener;

    public View focusedView;
    /**
     * True between onPrepared or buffering end and buffering start, completion or an episode
     * switch; onDown uses it to pick where a drag starts from.
     */
    public boolean playing;
    /**
     * Set from the inherited needRefresh in onStart; while true, the next successful token
     * callback posts message 29 to restart playback with fresh headers.
     */
    public boolean tokenPending;
    /**
     * Set only by onPrepared and cleared by completion, error and episode switches; gestures, the
     * enter key, fullscreen and resume all check it before touching the player.
     */
    public boolean playerReady;
    public FrameLayout playRoot, contentRoot, controlRoot, scrollRoot;
    public ImageView opImageView, posterView;
    public LinearLayout opRoot, overviewLayout, listRootLayout, loadRoot;
    public TextView titleView, totalTimeView, speedView, loadSpeedView;
    public TextView playTipsView, mainTitleView, directorView, overviewView;
    public Button playButton, favButton, fullButton, jujiButton;
    public VodLoader actManager;
    public TokenListener tokenListener;
    /**
     * Pending seek target in milliseconds; key steps and drags move it, message 12 seeks to it,
     * and refreshProgress resyncs it from the player.
     */
    public int currentPos;
    /**
     * Both come from the player in onPrepared; durationSec is whole seconds and is the divisor in
     * progress math, so 0 means no bar update.
     */
    public int durationMs, durationSec;

    public EpisodeGroupAdapter kindAdapter;
    public EpisodeAdapter episodeAdapter;

    public RecyclerView upList, downList;
    public FrameLayout upListRoot, downListRoot;
    public VODMovieUrl movieUrl;

    public VODMovie movie;
    /**
     * Step for one left/right key press while the control panel is visible: 30000 ms moves the
     * target 30 seconds.
     */
    public int seekStepMs = 30000;
    /**
     * Column count of the episode grid; EpisodeItemListener treats positions below it as the top
     * row when handling the up key.
     */
    public int spanCount;

    public UiSeeKBar seekBar;
    public int screenWidth;
    /**
     * Minimum pixel margin by which horizontal scroll must exceed vertical before a drag is taken
     * as a seek.
     */
    public int touchThreshold = 1;
    /**
     * Progress percent at the start of a drag, captured in onDown; onScroll adds the drag offset
     * to it.
     */
    public int startPercent;
    /**
     * 0 while a touch gesture is undecided and 3 once onScroll has classified it as a horizontal
     * seek; onDown resets it.
     */
    public int gestureMode = 0;
    public IjkVideoView videoView;
    public String hostUrl;
    public VODMovieDetail movieDetail;
    public MarqueeView scrollText;

    /**
     * Inflates the page once and caches it in rootView, so later calls return the same tree
     * without rebinding. The listeners and adapters used here must already exist, which onCreate
     * guarantees because it runs first in the fragment lifecycle.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView " + rootView);
        if (rootView == null) {
            activity = getActivity();
            rootView = (ViewGroup) inflater.inflate(R.layout.detail_page, container, false);
            titleView = rootView.findViewById(R.id.movie_title_v);
            seekBar = rootView.findViewById(R.id.ui_seekbar);
            totalTimeView = rootView.findViewById(R.id.total_time_v);
            speedView = rootView.findViewById(R.id.speed_v);
            posterView = rootView.findViewById(R.id.details_small_img);

            mainTitleView = rootView.findViewById(R.id.details_main_title);
            directorView = rootView.findViewById(R.id.details_dy);
            actorView = rootView.findViewById(R.id.details_yy);
            overviewView = rootView.findViewById(R.id.details_overview_text);

            upList = rootView.findViewById(R.id.details_list_up);
            downList = rootView.findViewById(R.id.details_list_down);

            playButton = rootView.findViewById(R.id.details_op_play);
            favButton = rootView.findViewById(R.id.details_op_fav);
            fullButton = rootView.findViewById(R.id.details_op_fulls);
            jujiButton = rootView.findViewById(R.id.details_op_juji);
            // 播放界面按钮 容器
            opRoot = rootView.findViewById(R.id.details_op_root);
            // 播放区域 统一容器
            playRoot = rootView.findViewById(R.id.detail_page_play_root_v);
            loadRoot = rootView.findViewById(R.id.detail_load_root_v);
            // 第一 全屏切换就是切换下面的
            contentRoot = rootView.findViewById(R.id.detail_page_content_root_v);
            // 控制区域 统一容器
            controlRoot = rootView.findViewById(R.id.detail_video_ctrl_root_v);
            loadSpeedView = rootView.findViewById(R.id.detail_load_speed_v);
            playTipsView = rootView.findViewById(R.id.detail_play_tips_v);
            this.opImageView = rootView.findViewById(R.id.detail_op_v);

            scrollRoot = rootView.findViewById(R.id.scroll_root);
            scrollText = rootView.findViewById(R.id.scroll_tv);

            // The four action buttons share one click, key and focus listener each; those
            // listeners branch on the view id.
            playButton.setOnClickListener(clickListener);
            jujiButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            fullButton.setOnClickListener(clickListener);
            playButton.setOnKeyListener(keyListener);
            jujiButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            fullButton.setOnKeyListener(keyListener);
            playButton.setOnFocusChangeListener(focusListener);
            jujiButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            fullButton.setOnFocusChangeListener(focusListener);

            upListRoot = rootView.findViewById(R.id.details_list_root_up_v);
            downListRoot = rootView.findViewById(R.id.details_list_root_down_v);

            overviewLayout = rootView.findViewById(R.id.details_overview);
            listRootLayout = rootView.findViewById(R.id.details_rv_root);

            // All player callbacks go to the helper objects from onCreate; the key listener is
            // shared with the buttons and checks for R.id.video_view itself.
            videoView = rootView.findViewById(R.id.video_view);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnKeyListener(keyListener);
            videoView.setOnTouchListener(touchListener);

            // RecyclerView 部分
            upList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            upList.setAdapter(kindAdapter);
            upList.addItemDecoration(new EpisodeGroupDecoration(getContext()));
            // Ten columns per row; the same value is used by EpisodeItemListener to detect the top
            // row.
            spanCount = 10;
            downList.setLayoutManager(new GridLayoutManager(activity, spanCount));
            downList.setAdapter(episodeAdapter);
            downList.addItemDecoration(new EpisodeItemDecoration(getContext()));

            // Cancels any earlier detail scan before starting a new one, and hands the task this
            // fragment's handler so results come back through handleMessage.
            if (movie != null) {
                VodLoader loader = VodLoader.getInstance();
                loader.cancelScanMovieDetail();
                loader.movieDetailFuture = loader.submitTask(loader.movieDetailTask = new VodLoader.ScanMovieDetailTask(getContext(), movie, handler));
            }

            // Message 19 shows the announcement banner and schedules its hide.
            Utils.sendMsg(handler, 19);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    /**
     * Restarts the marquee if its container is on screen, and if a stream was prepared before the
     * stop, reloads it and seeks to the position saved by execExStop.
     */
    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE)) {
            if (scrollText != null) {
                scrollText.startScroll();
            }
        }

        if (playerReady) {
            String playUrl = movieUrl.getUrl();
            // Relative URLs are joined to hostUrl; for example "/v/1.m3u8" becomes hostUrl +
            // "/v/1.m3u8", while a full http(s) URL is used unchanged.
            if (!(playUrl.startsWith("http://") || (playUrl.startsWith("https://")))) {
                playUrl = String.format("%s%s", hostUrl, playUrl);
            }
            videoView.setVideoPath(playUrl);
            // 从上次播放位置开始
            videoView.seekTo(movieUrl.getPlayProgress());
            videoView.start();
        }
    }

    /**
     * Registers the token listener with the loader on every start; execExStop removes it, so
     * registration follows the visible lifecycle.
     */
    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
        tokenPending = needRefresh;
        if (tokenListener == null) {
            tokenListener = new TokenListener(this);
        }
        if (actManager != null) {
            actManager.addActListener(tokenListener);
        }
        // When no refresh is pending, onToken is run at once so the player gets the current
        // request headers without waiting for a callback.
        if (!tokenPending) {
            tokenListener.onToken();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLog.d(TAG, "onViewCreated");
    }

    /**
     * Persists user changes, then detaches helpers from the fragment; each helper checks its
     * `fragment` field for null, so callbacks arriving after this point return early.
     */
    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        MLog.d(TAG, "execExDestroy");

        // 取消网速
        VodLoader.getInstance().cancelNetSpeed();

        // Removes this fragment from the stack tracker before its fields are cleared below.
        FragmentStack.getInstance().unregister(this);

        // Saves the favourite only when movieDetail was loaded, since the fav button toggles isFav
        // only in that case, and only when the flag differs from the movie's.
        if (movieDetail != null && isFav != movie.getIsFav()) { // isFav is read with the details (msg 7)
            VodLoader loader = VodLoader.getInstance();
            loader.submitTask(new VodLoader.SaveFavTask(loader, getContext(), null, movie, isFav, null));
        }
        // A record is written only for unfinished playback; for example progress 120000 of 3600000
        // is kept, while an episode played to its total is not.
        if (movieUrl != null && movieUrl.getPlayProgress() < movieUrl.getPlayTotalProgress()) {
            DBMgr.Ins().insertPlayedMovieUrl(movieUrl);
        }

        // Breaks the link from the player helper back to its callback before dropping the view
        // reference.
        if (videoView != null) {
            PlayerHelper playerHelper = videoView.playerHelper;
            if (playerHelper != null) {
                playerHelper.callback = null;
                videoView.playerHelper = null;
            }
            videoView = null;
        }
        movieUrl = null;
        movie = null;

        if (touchListener != null) {
            GestureListener gestureListener = touchListener.gestureListener;
            if (gestureListener != null) {
                gestureListener.fragment = null;
                touchListener.gestureListener = null;
            }
            touchListener.gestureDetector = null;
            touchListener = null;
        }
        // Drops every queued message (refresh, hide, seek, reload) so none runs against a cleared
        // fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        // Detaches the item listener and empties the adapter's lists so the adapters hold no data
        // or context after destroy.
        if (kindAdapter != null) {
            kindAdapter.delRvItemListener(kindListener);
            List<String> titles = kindAdapter.titles;
            if (titles != null) {
                titles.clear();
                kindAdapter.titles = null;
            }
            kindAdapter.context = null;
            ArrayList<?> items = kindAdapter.items;
            if (items != null) {
                items.clear();
                kindAdapter.items = null;
            }
            kindAdapter = null;
        }
        if (episodeAdapter != null) {
            episodeAdapter.delRvItemListener(episodeListener);
            episodeAdapter.context = null;
            ArrayList<?> items = episodeAdapter.items;
            if (items != null) {
                items.clear();
                episodeAdapter.items = null;
            }
            episodeAdapter = null;
        }
        if (kindListener != null) {
            kindListener.fragment = null;
            kindListener = null;
        }
        if (episodeListener != null) {
            episodeListener.fragment = null;
            episodeListener = null;
        }
    }

    /**
     * Unregisters the token listener, stores where playback stopped in movieUrl, then releases the
     * player and pauses the marquee.
     */
    @Override
    public final void execExStop() {
        super.execExStop();
        MLog.d(TAG, "execExStop");

        if (actManager != null) {
            actManager.delActListener(tokenListener);
        }
        if (videoView != null) {
            if (movieUrl != null) {
                // The position is read before release, because after release the player can no
                // longer report it; onResume and execExDestroy rely on this saved value.
                int curPos = videoView.getCurrentPosition();
                MLog.d(TAG, "curPos = " + curPos);
                movieUrl.setPlayProgress(curPos);
            }
            videoView.release();
            videoView.stopPlayback();
        }

        if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE)) {
            if (scrollText != null) {
                scrollText.stopScroll();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    /**
     * Creates every helper object before onCreateView wires them to views, and reads the movie
     * from the arguments bundle.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        hostUrl = HostUtil.Ins().getCurVodHost();

        // Uses the real display size, so screenWidth includes system bars; it is -1 when no
        // WindowManager is available and is the divisor for drag-to-seek.
        WindowManager wm = (WindowManager) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            screenWidth = -1;
        } else {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            screenWidth = point.x;
        }
        // The handler must exist before the detail scan in onCreateView, because the scan task is
        // given this handler.
        handler = new MessageHandler(this);

        clickListener = new ClickListener(this);
        focusListener = new FocusListener(this);
        keyListener = new KeyListener(this);

        kindListener = new KindItemListener(this);
        episodeListener = new EpisodeItemListener(this);

        // The movie is stored under the key from R.string.load_datas; without arguments it stays
        // null and onCreateView skips the detail scan.
        Bundle bundle = getArguments();
        if (bundle != null) {
            movie = bundle.getParcelable(getString(R.string.load_datas));
        }

        actManager = VodLoader.getInstance();

        // Adapters are created here rather than in onCreateView so onCreateView can attach them to
        // the lists on first inflation.
        kindAdapter = new EpisodeGroupAdapter(getContext());
        episodeAdapter = new EpisodeAdapter(getContext());
        kindAdapter.addRvItemListener(kindListener);
        episodeAdapter.addRvItemListener(episodeListener);

        // The player listeners must exist before onCreateView passes them to the video view;
        // TouchListener also builds its gesture detector from the activity here.
        preparedListener = new PreparedListener(this);
        infoListener = new InfoListener(this);
        errorListener = new ErrorListener(this);
        completionListener = new CompletionListener(this);
        touchListener = new TouchListener(this);
    }

    /**
     * Draws the bar for a time without changing currentPos; for example curMs 90000 with
     * durationSec 3600 gives curSec 90 and percent (int) 2.5 = 2, labelled with 90 seconds
     * formatted.
     */
    public final void setProgress(int curMs) {
        float curSec = curMs / 1000f;
        if (durationSec != 0) {
            int percent = (int) (curSec * 100 / durationSec);
            seekBar.setProgress(percent);
            seekBar.setCurProgress(percent);
            seekBar.setNumText(ViewUtils.formatTime((int) curSec));
        }
    }

    /**
     * Like setProgress but reads the player's position and stores it in currentPos first, so key
     * steps and drags start from where playback actually is.
     */
    public static void refreshProgress(DetailFragment fragment) {
        float curSec = (fragment.currentPos = fragment.videoView.getCurrentPosition()) / 1000f;
        if (fragment.durationSec != 0) {
            int percent = (int) (curSec * 100 / fragment.durationSec);
            MLog.d(TAG, "upateVideoCtrlSeekBar progress=" + percent);
            fragment.seekBar.setProgress(percent);
            fragment.seekBar.setCurProgress(percent);
            fragment.seekBar.setNumText(ViewUtils.formatTime((int) curSec));
        }
    }

    /**
     * Turns touches on the video view into seek drags and tap play/pause; seekPercent keeps the
     * last drag result for use when the player is not playing at the next touch.
     */
    public static final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public DetailFragment fragment;
        public int seekPercent;

        public GestureListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Cancels pending seeks and refreshes, takes the drag start percent from the live position
         * when playing or from the last drag otherwise, then restarts the one-second refresh and
         * the five-second auto-hide.
         */
        @Override
        public final boolean onDown(MotionEvent e) {
            if (fragment == null || !fragment.playerReady) {
                return false;
            }
            Utils.removeMsg(fragment.handler, 12);
            Utils.removeMsg(fragment.handler, 11);
            MLog.d(TAG, "onDown " + fragment.startPercent + " old");
            if (fragment.playing && fragment.durationMs != 0) {
                // The multiply is done in long; for example a 30000000 ms position times 100 is
                // 3000000000, which would overflow int before the division by durationMs.
                fragment.startPercent = (int) (fragment.videoView.getCurrentPosition() * 100L / fragment.durationMs);
            } else {
                fragment.startPercent = seekPercent;
            }
            MLog.d(TAG, "onDown " + fragment.startPercent + " new");
            fragment.gestureMode = 0;
            // Message 11 refreshes the bar and re-posts itself every second; message 13 hides the
            // control panel after five seconds of no input.
            Utils.sendMsg(fragment.handler, 11, 1 * 1000);
            Utils.sendMsg(fragment.handler, 13, 5 * 1000);
            return false;
        }

        /**
         * The first scroll that is clearly horizontal switches the gesture to seek mode and opens
         * the panel; later scrolls compute the target and debounce the actual seek.
         */
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MLog.d(TAG, String.format("onScroll distanceX=%f distanceY=%f", distanceX, distanceY));
            if (fragment == null || !fragment.playerReady) {
                return true;
            }
            if (fragment.gestureMode == 0) {
                float absDx = Math.abs(distanceX);
                float absDy = Math.abs(distanceY);
                // For distanceX -12 and distanceY 4, 12 - 4 = 8 exceeds the 1 px threshold, so the
                // drag becomes a seek; a mostly vertical drag leaves gestureMode at 0.
                if (absDx - absDy > fragment.touchThreshold) {
                    fragment.gestureMode = 3;
                    fragment.onSlidingStart();
                }
            } else if (fragment.gestureMode == 3) {
                // Uses the total offset from the down event, not the per-event distance, so the
                // result depends only on how far the finger is from where it started.
                float increment = e2.getX() - e1.getX();
                Utils.removeMsg(fragment.handler, 13);
                Utils.removeMsg(fragment.handler, 12);
                Utils.removeMsg(fragment.handler, 11);
                // Screen width maps to 100 percent; for example startPercent 40, a 270 px drag on
                // a 1080 px screen gives 40 + 25 = 65, then clamped to 0..100.
                seekPercent = (int) (fragment.startPercent + increment / (float) fragment.screenWidth * 100f);
                if (seekPercent > 100) {
                    seekPercent = 100;
                } else if (seekPercent < 0) {
                    seekPercent = 0;
                }
                // With durationMs 3600000 and 65 percent the target is 2340000 ms; the long cast
                // keeps the product from overflowing int.
                fragment.currentPos = (int) (fragment.durationMs * (long) seekPercent / 100);
                fragment.setProgress(fragment.currentPos);
                // Each scroll replaces the pending seek, so only the position 500 ms after the
                // finger stops is actually sought.
                Utils.sendMsgArg12(fragment.handler, fragment.currentPos, seekPercent, 12, 500);
                setOpImage(fragment, true, (increment > 0) ? R.drawable.ic_liv_right : R.drawable.ic_liv_left);
                // The auto-hide is removed at the top of this branch and set again here, so the
                // panel stays open for five seconds after the last movement.
                Utils.sendMsg(fragment.handler, 13, 5 * 1000);
            }
            return true;
        }

        /**
         * Toggles play and pause only after onPrepared; the pause icon stays on screen until
         * playback resumes.
         */
        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (fragment == null) {
                return true;
            }
            if (fragment.playerReady) {
                if (fragment.videoView.isPlaying()) {
                    fragment.videoView.pause();
                    setOpImage(fragment, true, R.drawable.ic_liv_stop);
                } else {
                    fragment.videoView.start();
                    setOpImage(fragment, false, 0);
                }
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    /**
     * Marks the player ready and playing, hides the loading overlay, records the duration in ms
     * and seconds, and stores the total on movieUrl for later progress checks.
     */
    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public DetailFragment fragment;

        public PreparedListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onPrepared(IMediaPlayer mp) {
            if (fragment == null) {
                return;
            }
            fragment.playerReady = true;
            fragment.playing = true;
            showLoading(fragment, false);
            // durationSec is whole seconds, so a 5999 ms stream gives 5; setProgress and
            // refreshProgress divide by it.
            fragment.durationMs = fragment.videoView.getDuration();
            fragment.durationSec = fragment.videoView.getDuration() / 1000;

            //设置电影总进度
            fragment.totalTimeView.setText(ViewUtils.formatTime(fragment.durationSec));
            // execExDestroy and message 29 compare saved progress with this total to decide
            // whether a record is valid.
            fragment.movieUrl.setPlayTotalProgress(fragment.durationMs);
        }
    }

    /**
     * Reacts to token events from the loader by pushing fresh request headers into the player and,
     * if a refresh is pending and details are loaded, restarting playback.
     */
    public static final class TokenListener extends OnSimpleActListener {
        public DetailFragment fragment;

        public TokenListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onToken() {
            if (fragment == null) {
                return;
            }
            if (fragment.actManager == null) {
                return;
            }
            // No headers means no update at all, and tokenPending stays set so a later callback
            // can try again.
            Map<String, String> headers = fragment.actManager.reqInnerHeaders(fragment.getContext(), true);
            if (headers == null) {
                return;
            }
            if (fragment.videoView != null) {
                fragment.videoView.setHeaders(headers);
            }
            // Pending is cleared before posting 29 so a second token callback does not restart
            // playback twice.
            if (fragment.tokenPending && fragment.movieDetail != null) {
                fragment.tokenPending = false;
                Utils.sendMsg(fragment.handler, 29);
            }
        }
    }

    /**
     * Handles key-down events for the video view and action buttons; ACTION_UP is ignored and most
     * branches return false so the system still processes the key.
     */
    public static final class KeyListener implements View.OnKeyListener{
        public DetailFragment fragment;
        public KeyListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP || fragment == null) {
                return false;
            }
            int id = v.getId();
            switch (keyCode) {
                // Previous/next media keys change episode only when the video view has focus;
                // switchEpisode wraps around at both ends.
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (id == R.id.video_view) {
                        switchEpisode(fragment, -1);
                    }
                    return false;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (id == R.id.video_view) {
                        switchEpisode(fragment, 1);
                    }
                    return false;
                // The first press only opens the control panel and syncs currentPos; later presses
                // while it is visible step back 30 s and schedule a debounced seek.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (id == R.id.video_view) {
                        // The pending hide is dropped first and rescheduled at the end, so the
                        // panel stays for five seconds after the last press.
                        Utils.removeMsg(fragment.handler, 13);
                        // videoview控制面板显示中
                        if (fragment.controlRoot.isShown()) {
                            Utils.removeMsg(fragment.handler, 12);
                            Utils.removeMsg(fragment.handler, 11);
                            // Clamped at the start; for example currentPos 10000 minus 30000 gives
                            // -20000, which becomes 0.
                            fragment.currentPos -= fragment.seekStepMs;
                            if (fragment.currentPos < 0) {
                                fragment.currentPos = 0;
                            }
                            fragment.setProgress(fragment.currentPos);
                            // Removing the earlier message 12 above means rapid presses merge into
                            // one seek to the final position 500 ms after the last press.
                            Utils.sendMsgArg1(fragment.handler, fragment.currentPos, 12, 500);
                            setOpImage(fragment, true, R.drawable.ic_liv_left);
                        } else {
                            fragment.controlRoot.setVisibility(View.VISIBLE);
                            DetailFragment.refreshProgress(fragment);
                            fragment.currentPos = fragment.videoView.getCurrentPosition();
                            Utils.sendMsg(fragment.handler, 11, 1 * 1000);
                        }
                        Utils.sendMsg(fragment.handler, 13, 5 * 1000);
                    }
                    return false;
                // Same as the rewind branch but steps forward and clamps at durationMs instead of
                // 0.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (id == R.id.video_view) {
                        Utils.removeMsg(fragment.handler, 13);
                        // videoview控制面板显示中
                        if (fragment.controlRoot.isShown()) {
                            Utils.removeMsg(fragment.handler, 12);
                            Utils.removeMsg(fragment.handler, 11);
                            fragment.currentPos += fragment.seekStepMs;
                            if (fragment.currentPos > fragment.durationMs) {
                                fragment.currentPos = fragment.durationMs;
                            }
                            fragment.setProgress(fragment.currentPos);
                            Utils.sendMsgArg1(fragment.handler, fragment.currentPos, 12, 500);
                            setOpImage(fragment, true, R.drawable.ic_liv_right);
                        } else {
                            fragment.controlRoot.setVisibility(View.VISIBLE);
                            DetailFragment.refreshProgress(fragment);
                            fragment.currentPos = fragment.videoView.getCurrentPosition();
                            Utils.sendMsg(fragment.handler, 11, 1 * 1000);
                        }
                        Utils.sendMsg(fragment.handler, 13, 5 * 1000);
                    }
                    return false;
                // From the full, episode or fav button, down moves focus into the episode group
                // strip, but only when the adapter reports at least one group.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (id == R.id.details_op_fulls || id == R.id.details_op_juji || id == R.id.details_op_fav) {
                        if (fragment.kindAdapter.kindCount > 0) {
                            ViewUtils.setFocus(fragment.opRoot, false, false);
                            // Blocking descendant focus on the button row keeps D-pad search from
                            // landing back on it while focus moves into the list.
                            fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocus(fragment.upListRoot, true, false);
                            ViewUtils.setFocus(fragment.upList, true, true);
                            int kindIndex = fragment.kindAdapter.selectedKind;
                            int playPos = fragment.movie.getPlayPos();
                            // With no group chosen yet, the group of the playing episode is used;
                            // playPos 85 gives group 2, and playPos -1 gives -1 / 40 = 0 by Java
                            // truncation.
                            if (kindIndex == -1) {
                                kindIndex = playPos / 40;
                            }
                            fragment.kindAdapter.selectKind(kindIndex);
                            fragment.upList.post(new DelayedAction(this, 6));
                        }
                        return false;
                    }
                    if (fragment.contentRoot.isShown()) {
                        return false;
                    }
                    return false;
                // Center and enter toggle playback on the video view once the player is prepared,
                // the same way a tap does.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (id == R.id.video_view && fragment.playerReady) {
                        if (fragment.videoView.isPlaying()) {
                            fragment.videoView.pause();
                            setOpImage(fragment, true, R.drawable.ic_liv_stop);
                        } else {
                            fragment.videoView.start();
                            setOpImage(fragment, false, 0);
                        }
                    }
                    return false;
                // On the video view, back first closes the control panel, then leaves fullscreen;
                // either way the key is consumed, and only after both are closed does back reach
                // the default handling.
                case KeyEvent.KEYCODE_BACK:
                    if (id == R.id.video_view) {
                        if (fragment.controlRoot.isShown()) {
                            // Sending 13 without delay hides the panel at once and cancels pending
                            // seek and refresh messages.
                            Utils.sendMsg(fragment.handler, 13);
                            return true;
                        }
                        if (!fragment.contentRoot.isShown()) {
                            setFullScreen(fragment, false);
                            return true;
                        }
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Runs the action for each button, then toggles the selected state of the clicked view against
     * the one recorded in focusedView.
     */
    public static final class ClickListener implements View.OnClickListener {
        public DetailFragment fragment;

        public ClickListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            if (fragment == null) {
                return;
            }
            switch (v.getId()) {
                // Once a stream is prepared the play button only enlarges the player; before that
                // it asks the loader to resolve and play the current episode.
                case R.id.details_op_play:
                    if (fragment.playerReady) {
                        setFullScreen(fragment, true);
                        break;
                    }
                    VodLoader.getInstance().playMovie(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.handler);
                    break;
                // Toggling is allowed only after details arrive; the label shows the opposite
                // action, so a favourited movie shows the unfav text.
                case R.id.details_op_fav:
                    if (fragment.movieDetail != null) {
                        fragment.isFav = !fragment.isFav;
                        fragment.favButton.setText(fragment.getString(fragment.isFav ? R.string.unfav : R.string.fav));
                    }
                    break;
                case R.id.details_op_fulls:
                    if (fragment.playerReady) {
                        setFullScreen(fragment, true);
                    }
                    break;
                case R.id.details_op_juji:
                    if (fragment.overviewLayout.isShown()) {
                        fragment.overviewLayout.setVisibility(View.GONE);
                    }
                    if (!fragment.listRootLayout.isShown()) {
                        //初始化分布
                        int playPos = fragment.movie.getPlayPos();
                        // Groups hold 40 episodes each; playPos 85 selects group 2, while -1 keeps
                        // the selection at -1 and the list is then filled from group 0.
                        int kindIndex = playPos == -1 ? -1 : (playPos / 40);
                        fragment.kindAdapter.setSelection(kindIndex);
                        fragment.kindAdapter.selectKind(-1);
                        fragment.listRootLayout.setVisibility(View.VISIBLE);
                        // Group titles come from the movie detail, so this branch needs message 7
                        // to have set movieDetail.
                        fragment.kindAdapter.loadKinds(fragment.movieDetail.getPageTitles());
                        if (fragment.kindListener != null) {
                            // Calling onItemSelected directly fills the episode grid for the
                            // chosen group, because selectKind(-1) above makes that index differ
                            // from the current selection.
                            fragment.kindListener.onItemSelected(null, kindIndex <= 0 ? 0 : kindIndex);
                        }
                    }
                    break;
                default:
                    break;
            }
            // canExec is false only when the clicked view is the one stored in focusedView, which
            // FocusListener sets when a button gains focus; then the selection and focus are
            // cleared instead of set.
            View focusedView = fragment.focusedView;
            boolean canExec = focusedView == null || focusedView != v;
            // 再次点击同一个按钮时取消选中
            if (!canExec) {
                focusedView.setSelected(false);
                fragment.focusedView.clearFocus();
            }
            if (canExec) {
                v.setSelected(true);
                fragment.focusedView = v;
            }
        }
    }

    /**
     * Swaps the info panel and the episode list as focus moves between the play and episode
     * buttons, and clears the selected state when a view loses focus.
     */
    public static final class FocusListener implements View.OnFocusChangeListener {
        public DetailFragment fragment;

        public FocusListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (fragment == null) {
                return;
            }
            int id = v.getId();
            if (hasFocus) {
                // Records the focused view for ClickListener's same-view check.
                fragment.focusedView = v;
                int curPlayPosition;
                int kindIndex;
                switch (id) {
                    case R.id.details_op_play:
                        if (fragment.listRootLayout.isShown()) {
                            fragment.listRootLayout.setVisibility(View.GONE);
                        }
                        if (!fragment.overviewLayout.isShown()) {
                            fragment.overviewLayout.setVisibility(View.VISIBLE);
                            // Posting defers the focus request until after the overview layout has
                            // been made visible.
                            fragment.playButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewUtils.setFocus(fragment.playButton, true, true);
                                }
                            });
                        }
                        break;
                    case R.id.details_op_juji:
                        if (fragment.overviewLayout.isShown()) {
                            fragment.overviewLayout.setVisibility(View.GONE);
                        }
                        // Same group setup as the episode button's click branch, so focusing the
                        // button alone opens and fills the episode list.
                        if (!fragment.listRootLayout.isShown()) {
                            curPlayPosition = fragment.movie.getPlayPos();
                            kindIndex = curPlayPosition == -1 ? -1 : (curPlayPosition / 40);
                            fragment.kindAdapter.setSelection(kindIndex);
                            fragment.kindAdapter.selectKind(-1);
                            fragment.listRootLayout.setVisibility(View.VISIBLE);
                            fragment.kindAdapter.loadKinds(fragment.movieDetail.getPageTitles());
                            if (fragment.kindListener != null) {
                                fragment.kindListener.onItemSelected(null, kindIndex > 0 ? kindIndex : 0);
                            }
                        }
                        break;
                }
                return;
            }
            //在loss focus时候设为false
            v.setSelected(false);
        }
    }

    /**
     * Handles the group strip: choosing a group loads its range of up to 40 episodes into the
     * grid, and up/down keys move focus out of the strip.
     */
    public static final class KindItemListener implements ItemEventListener {
        public DetailFragment fragment;

        public KindItemListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(View v, int position) {
            if (fragment == null) {
                return;
            }
            // Only a change of group reloads the grid; reselecting the current group does nothing.
            if (position != fragment.kindAdapter.selectedKind) {
                fragment.kindAdapter.selectKind(position);
                int pLastPlayPosition = fragment.movie.getPlayPos();
                //获取开始结束位置
                int start = position * 40;
                // Group 2 covers episodes 80 to 119, but with getPlayUrlNum 95 the end is cut to
                // 95, so the last group can be shorter.
                int end = start + 40;
                int last = fragment.movieDetail.getPlayUrlNum();
                if (end > last) {
                    end = last;
                }
                int pCurPlayPosition = -1;
                // The playing episode is passed only if it lies in this range, for example 87 in
                // 80..94; otherwise -1 means no highlight.
                if (start <= pLastPlayPosition && pLastPlayPosition < end) {
                    pCurPlayPosition = pLastPlayPosition;
                }
                fragment.episodeAdapter.loadDatas(start, end, pCurPlayPosition);
            }
        }

        /**
         * Same range loading as onItemSelected, used when a group is clicked rather than focused.
         */
        @Override
        public final void onItemClick(View v, int position) {
            if (position != fragment.kindAdapter.selectedKind) {
                fragment.kindAdapter.selectKind(position);
                int pLastPlayPosition = fragment.movie.getPlayPos();
                int start = position * 40;
                int end = start + 40;
                int last = fragment.movieDetail.getPlayUrlNum();
                if (end > last) {
                    end = last;
                }
                int pCurPlayPosition = -1;
                if (start <= pLastPlayPosition && pLastPlayPosition < end) {
                    pCurPlayPosition = pLastPlayPosition;
                }
                fragment.episodeAdapter.loadDatas(start, end, pCurPlayPosition);
            }
        }

        public final void onItemHovered(int position) {

        }

        /**
         * Down moves focus from the strip into the episode grid; up returns it to the action
         * button row. In both cases the strip's children are blocked from taking focus again.
         */
        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewUtils.setFocus(fragment.upListRoot, false, false);
                ViewUtils.setFocus(fragment.upList, false, false);
                fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocus(fragment.downListRoot, true, false);
                ViewUtils.setFocus(fragment.downList, true, true);
                // The final focus step is posted so it runs after the focus settings above take
                // effect.
                fragment.downList.post(new FocusKindRunnable(this));
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ViewUtils.setFocus(fragment.upListRoot, false, false);
                ViewUtils.setFocus(fragment.upList, false, false);
                fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocus(fragment.opRoot, true, false);
                fragment.opRoot.post(new RestoreFocusRunnable(this));
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Handles the episode grid: clicking plays an episode or, for the already prepared one, goes
     * fullscreen; up from the top row returns focus to the group strip.
     */
    public static final class EpisodeItemListener implements ItemEventListener {
        public DetailFragment fragment;

        public EpisodeItemListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(View v, int position) {
            MLog.d(TAG, String.format("JuJi Item onItemSelected %d", position));
            if (fragment == null) {
                return;
            }
            // Keeps the adapter's focus index in step with the focused cell.
            fragment.episodeAdapter.focusIndex = position;
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (fragment == null) {
                return;
            }
            // The grid position is relative to the loaded range; with startIndex 40 and position 5
            // the episode is 45 and its group 45 / 40 = 1.
            int playPos = position + fragment.episodeAdapter.startIndex;
            // Clicking the episode that is already prepared enlarges the player instead of
            // reloading it.
            if (playPos == fragment.movie.getPlayPos() && fragment.playerReady) {
                setFullScreen(fragment, true);
                return;
            }
            int kindIndex = playPos / 40;
            //更新播放的集数
            fragment.movie.setPlayPos(playPos);
            //下标组改变
            if (fragment.kindAdapter.selectedGroup != kindIndex) {
                // When the episode belongs to another group, the previous selection is told it is
                // deselected before the selection moves.
                if (fragment.kindAdapter.selectionCallback != null) {
                    fragment.kindAdapter.selectionCallback.onSelect(fragment.kindAdapter, false);
                }
                //切换
                fragment.kindAdapter.setSelection(kindIndex);
            }
            // The old highlight is cleared before the new one is set, so only one cell shows as
            // playing; the loader then resolves the new URL and replies with message 8.
            fragment.episodeAdapter.unselectCurrent();
            fragment.episodeAdapter.selectPosition(playPos);
            VodLoader.getInstance().playMovie(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.handler);
        }

        public final void onItemHovered(int position) {

        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Positions below spanCount are the first row of the 10-column grid; only there
                // does up leave the grid.
                int groupSize = fragment.spanCount;
                if (position < groupSize) {
                    ViewUtils.setFocus(fragment.downListRoot, false, false);
                    ViewUtils.setFocus(fragment.downList, false, false);
                    fragment.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocus(fragment.upListRoot, true, false);
                    ViewUtils.setFocus(fragment.upList, true, true);
                    fragment.opRoot.post(new ListFocusRunnable(this));
                }
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Runs all deferred and cross-thread UI work for the page; message codes are listed per case
     * below, and every case returns early once execExDestroy has cleared `fragment`.
     */
    public static final class MessageHandler extends Handler {
        public DetailFragment fragment;

        public MessageHandler(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            DetailFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 20:
                    // 隐藏滚动公告
                    fragment.scrollText.stopScroll();
                    fragment.scrollRoot.setVisibility(View.GONE);
                    break;
                case 11:
                    // 定时刷新进度条
                    DetailFragment.refreshProgress(fragment);
                    // Reposts itself, so the bar updates once per second until message 13, a seek
                    // restart, completion or an episode switch removes it.
                    Utils.sendMsg(this, 11, 1000);
                    break;
                case 13:
                    // 隐藏控制面板
                    Utils.removeMsg(this, 12);
                    Utils.removeMsg(this, 11);
                    // The panel is hidden after its refresh and pending seek are removed, so no
                    // seek fires after the panel closes.
                    fragment.controlRoot.setVisibility(View.GONE);
                    break;
                case 12:
                    // 跳转到 arg1 位置
                    DetailFragment.setOpImage(fragment, false, 0);
                    int progress = msg.arg1;
                    // A seek to exactly the end is moved 30 seconds earlier; for example 3600000
                    // becomes 3570000, so playback does not stop on the last frame.
                    if (progress == fragment.durationMs) {
                        progress -= 30000;
                    }
                    MLog.d(TAG, "EXEC_SEEK " + progress);
                    // Seeking restarts the refresh loop, which message 13 may have removed while
                    // the target was being chosen.
                    fragment.videoView.seekTo(progress);
                    Utils.sendMsg(this, 11, 1000);
                    break;
                case 9:
                    // 显示/隐藏加载
                    boolean mShow = (boolean) msg.obj;
                    // msg.obj carries the flag from showLoading; the speed task runs only when the
                    // control panel is hidden.
                    if (fragment.loadRoot != null) {
                        fragment.loadRoot.setVisibility(mShow ? View.VISIBLE : View.GONE);
                    }
                    // The speed task is restarted rather than stacked: any earlier one is
                    // cancelled and the new future replaces it.
                    if (mShow) {
                        if (!fragment.controlRoot.isShown()) {
                            VodLoader loader = VodLoader.getInstance();
                            loader.cancelNetSpeed();
                            loader.netSpeedFuture = loader.submitTask(loader.netSpeedTask = new VodLoader.NetSpeedTask(this));
                        }
                    } else {
                        if (!fragment.controlRoot.isShown()) {
                            VodLoader.getInstance().cancelNetSpeed();
                        }
                    }
                    break;
                case 10:
                    // 网速
                    String speed = (String) msg.obj;
                    // The speed text goes to the loading overlay, the control panel, or both,
                    // depending on which is on screen.
                    if (fragment.loadRoot.isShown()) {
                        fragment.loadSpeedView.setText(speed);
                    }
                    if (fragment.controlRoot.isShown()) {
                        fragment.speedView.setText(speed);
                    }
                    break;
                // Message 28 comes from a 30-second buffering stall or a player error and just
                // forwards to the reload in 29.
                case 28:
                    // 播放卡顿或出错
                    Utils.sendMsg(this, 29);
                    break;
                case 7:
                    // 详情加载完成
                    if (fragment.movie != null) {
                        fragment.isFav = fragment.movie.getIsFav();
                    }
                    // Details are read from the local database, which the detail scan task is
                    // given access to through its context.
                    VODMovieDetail tmpDetail = DBMgr.Ins().queryVodMovieDetail();
                    if (tmpDetail != null) {
                        String title = tmpDetail.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            Resources res = fragment.getResources();
                            // The title is the prefix of the formatted string, so the first span
                            // covers exactly title.length() characters in the large size and the
                            // rest uses the small size.
                            int boldEndIndex = title.length();
                            String mTitle = fragment.getString(R.string.detail_title_fmt, title, tmpDetail.getArea(), tmpDetail.getLanguage(), tmpDetail.getYear(), tmpDetail.getDuration());
                            SpannableString spanStr = new SpannableString(mTitle);
                            spanStr.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.details_main_title_big_textsize)), 0, boldEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spanStr.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.details_main_title_small_textsize)), boldEndIndex, mTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.mainTitleView.setText(spanStr);
                        }
                        fragment.directorView.setText(fragment.getString(R.string.detail_dy_fmt, tmpDetail.getDirector()));
                        fragment.actorView.setText(fragment.getString(R.string.detail_yy_fmt, tmpDetail.getActor()));
                        fragment.overviewView.setText(fragment.getString(R.string.detail_overview_fmt, tmpDetail.getContent().replaceFirst(".*###", ""))); // the catalogue's "year|height###intro"
                        fragment.favButton.setText(fragment.getString(fragment.movie.getIsFav() ? R.string.unfav : R.string.fav));
                        // The poster path is joined to the current host, then loaded into the
                        // small image view.
                        com.bumptech.glide.Glide.with(fragment.activity).load(String.format("%s%s", fragment.hostUrl, tmpDetail.getImgUrl())).into(fragment.posterView);
                        fragment.playButton.post(new DelayedAction(this, 5));
                        //是否显示播放多集按钮
                        if (tmpDetail.getPlayUrlNum() > 1) {
                            // The episode button appears only for titles with more than one play
                            // URL.
                            fragment.jujiButton.setVisibility(View.VISIBLE);
                        } else {
                            fragment.jujiButton.setVisibility(View.GONE);
                        }
                        // movieDetail is set last, so other handlers that check it for null see it
                        // only after the header is filled.
                        fragment.movieDetail = tmpDetail;
                    }
                    break;
                // A newly resolved episode URL arrives in the message data; the old episode's
                // position is saved before its playback is stopped.
                case 8:
                    // 播放链接加载完成
                    fragment.playing = false;
                    //更新播放进度
                    if (fragment.movieUrl != null) {
                        fragment.movieUrl.setPlayProgress(fragment.videoView.getCurrentPosition());
                        DBMgr.Ins().insertPlayedMovieUrl(fragment.movieUrl);
                    }
                    fragment.videoView.stopPlayback();
                    fragment.playTipsView.setVisibility(View.GONE);
                    // The URL is stored under the same key string used for the movie argument.
                    fragment.movieUrl = msg.getData().getParcelable(fragment.getString(R.string.load_datas));
                    if (fragment.movieUrl != null) {
                        // 当前集数
                        int totalUrls = fragment.movieDetail.getPlayUrlNum();
                        String pageTitle = fragment.movieDetail.getTitle();
                        // For multi-episode titles the bar title gets a one-based number; urlIndex
                        // 0 is shown as episode 1.
                        if (totalUrls > 1) {
                            pageTitle = fragment.getString(R.string.detail_seekbar_title_fmt, pageTitle, fragment.movieUrl.getUrlIndex() + 1);
                        }
                        fragment.titleView.setText(pageTitle);
                        String playUrl = fragment.movieUrl.getUrl();
                        if (!(playUrl.startsWith("http://") || (playUrl.startsWith("https://")))) {
                            playUrl = String.format("%s%s", fragment.hostUrl, playUrl);
                        }
                        fragment.videoView.setVideoPath(playUrl);
                        // movieUrl 中已经有播放的情况
                        fragment.videoView.seekTo(fragment.movieUrl.getPlayProgress());
                        // Playback starts at the saved progress, and the loading overlay stays up
                        // until onPrepared or buffering end hides it.
                        fragment.videoView.start();
                        showLoading(fragment, true);
                    }
                    break;
                // Saves the current position when valid, then asks the loader to replay the
                // current episode, which returns through message 8.
                case 29:
                    // 刷新播放
                    if (fragment.movieUrl != null && fragment.playerReady) {
                        if (fragment.videoView != null) {
                            if (fragment.videoView.isPlaying()) {
                                int curPos = fragment.videoView.getCurrentPosition();
                                // A negative position, or one at or past the saved total, is
                                // stored as 0 so the reload starts from the beginning.
                                if (curPos < 0 || curPos >= fragment.movieUrl.getPlayTotalProgress()) {
                                    curPos = 0;
                                }
                                fragment.movieUrl.setPlayProgress(curPos);
                                MLog.d(TAG, "saveMovieUrlProgress " + fragment.movieUrl);
                                DBMgr.Ins().insertPlayedMovieUrl(fragment.movieUrl);
                            }
                        }
                    }
                    // The reload runs even when nothing was saved, so an error before onPrepared
                    // still retries the episode.
                    VodLoader.getInstance().playMovie(fragment.activity, fragment.movie, fragment.movieDetail, this);
                    break;
                // Shows the banner when a notice text is configured and schedules its hide with
                // message 20.
                case 19:
                    // 显示公告
                    AppAdapter adapter = AppAdapter.Ins();
                    String notice = adapter.getStr(fragment.getString(com.dream.paylogin.R.string.notice_text));
                    long delay = adapter.getLong(fragment.getString(com.dream.paylogin.R.string.notice_duration));
                    boolean emptyNotice = TextUtils.isEmpty(notice);
                    if (!emptyNotice) {
                        fragment.scrollText.setTextSize(fragment.getResources().getDimension(R.dimen.detail_scroll_text_size));
                        fragment.scrollRoot.setVisibility(View.VISIBLE);
                        fragment.scrollText.stopScroll();
                        fragment.scrollText.setContent(notice);
                    }
                    // A non-empty notice with delay -1 stays until the page goes; an empty notice
                    // posts 20 with 0 delay so the banner is hidden at once; otherwise it hides
                    // after delay.
                    if (delay != -1 || emptyNotice) {
                        long vDelay = emptyNotice ? 0 : delay; // LoginParser keeps it in ms
                        Utils.sendMsg(this, 20, vDelay);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On end of an episode, resets the flags and saved progress, then either shows the end tip
     * after the last episode or moves on to the next one.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public DetailFragment fragment;

        public CompletionListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp) {
            if (fragment == null) {
                return;
            }
            // Clearing playerReady blocks gestures and the enter key until the next episode's
            // onPrepared.
            fragment.playerReady = false;
            fragment.playing = false;
            Utils.removeMsg(fragment.handler, 11);
            Utils.removeMsg(fragment.handler, 12);
            // Progress 0 means a replay starts from the top; setProgress(durationMs) draws the bar
            // at 100 percent.
            fragment.movieUrl.setPlayProgress(0);
            fragment.setProgress(fragment.durationMs);
            fragment.opImageView.setVisibility(View.GONE);
            // 多集播放时
            int total = fragment.movieDetail.getPlayUrlNum();
            int curPos = fragment.movie.getPlayPos();
            // With 12 episodes, playPos 11 is the last (11 + 1 == 12) and shows the tip; a
            // single-episode title has playPos 0 and also ends here.
            if ((curPos + 1) == total) {
                // 全部播放完毕 显示提示
                fragment.playTipsView.setVisibility(View.VISIBLE);
            } else {
                if (total > 1) {
                    // 重载新链接继续播完
                    fragment.movie.setPlayPos(curPos + 1);
                    // The loader resolves the next URL and replies through message 8.
                    VodLoader.getInstance().playMovie(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.handler);
                }
            }
        }
    }

    /**
     * Shows the loading overlay while the player buffers and arms a 30-second stall timer that
     * buffering end cancels; returns false either way.
     */
    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public DetailFragment fragment;

        public InfoListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (fragment == null) {
                return false;
            }
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    fragment.playing = false;
                    showLoading(fragment, true);
                    // If buffering lasts 30 s, message 28 fires and triggers the reload in 29.
                    Utils.sendMsg(fragment.handler, 28, 30000);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Utils.removeMsg(fragment.handler, 28);
                    fragment.playing = true;
                    // Restarts playback if the player stopped while buffering, and hides the end
                    // tip, which a new episode makes stale.
                    if (!fragment.videoView.isPlaying()) {
                        fragment.videoView.start();
                    }
                    showLoading(fragment, false);
                    if (fragment.playTipsView.isShown()) {
                        fragment.playTipsView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * 发生错误时被调用
     */
    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public DetailFragment fragment;

        public ErrorListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Marks the player not ready and triggers an immediate reload through messages 28 and 29;
         * returning false leaves the rest of error handling to the player.
         */
        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            if (fragment == null) {
                return false;
            }
            fragment.playerReady = false;
            Utils.sendMsg(fragment.handler, 28);
            return false;
        }
    }

    /**
     * Feeds every touch on the video view to a gesture detector built around GestureListener.
     */
    public static final class TouchListener implements View.OnTouchListener {
        public GestureListener gestureListener;
        public androidx.core.view.GestureDetectorCompat gestureDetector;

        public TouchListener(DetailFragment fragment) {
            gestureListener = new GestureListener(fragment);
            gestureDetector = new androidx.core.view.GestureDetectorCompat(fragment.getActivity(), gestureListener);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            boolean consumed = gestureDetector.onTouchEvent(event);
            MLog.d(TAG, "onTouch " + consumed);
            // Always reports the event as handled, so the view keeps receiving the whole gesture
            // even when onDown returns false.
            return true;
        }
    }

    /**
     * Called once when a drag becomes a seek: cancels pending hide and seek, opens the panel with
     * its one-second refresh if it was hidden, and sets a fresh five-second hide.
     */
    private void onSlidingStart() {
        Utils.removeMsg(handler, 13);
        Utils.removeMsg(handler, 12);
        if (!controlRoot.isShown()) {
            controlRoot.setVisibility(View.VISIBLE);
            DetailFragment.refreshProgress(this);
            Utils.sendMsg(handler, 11, 1 * 1000);
        }
        Utils.sendMsg(handler, 13, 5 * 1000);
    }

    /**
     * Shows or hides the centre icon; callers pass 0 as the resource when hiding.
     */
    public static void setOpImage(DetailFragment fragment, boolean show, int resId) {
        if (fragment.opImageView != null) {
            fragment.opImageView.setVisibility(show ? View.VISIBLE : View.GONE);
            fragment.opImageView.setBackgroundResource(resId);
        }
    }

    /**
     * Routes through message 9 so the overlay and the speed task change on the handler's thread.
     */
    public static void showLoading(DetailFragment fragment, boolean visiable) {
        Utils.sendMsg(fragment.handler, visiable, 9);
    }

    /**
     * Switches between fullscreen, where content is hidden and the player fills the parent, and
     * the page layout with the fixed player height from resources.
     */
    public static void setFullScreen(DetailFragment fragment, boolean scaleV) {
        MLog.d(TAG, "scaleV " + scaleV);
        // The focused view is captured before the layout change and passed to the posted runnable,
        // which runs after the new layout.
        View focusedView = fragment.focusedView;
        FrameLayout playRoot = fragment.playRoot;
        ViewGroup.LayoutParams playParams = playRoot.getLayoutParams();
        if (scaleV) {
            fragment.contentRoot.setVisibility(View.GONE);
            playParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playRoot.setLayoutParams(playParams);
        } else {
            fragment.contentRoot.setVisibility(View.VISIBLE);
            playParams.height = (int) fragment.getResources().getDimension(R.dimen.detail_page_play_root_v_height);
            playRoot.setLayoutParams(playParams);
        }

        playRoot.invalidate();
        playRoot.post(new FocusRunnable(fragment, scaleV, focusedView));
    }

    /**
     * Moves playback by dir episodes with wraparound, or shows a toast when the title has only one
     * episode.
     */
    public static void switchEpisode(DetailFragment fragment, int dir) {
        int total = fragment.movieDetail.getPlayUrlNum();
        int curPos = fragment.movie.getPlayPos();
        int msg;
        Resources res = fragment.getResources();
        // For a single-episode title nothing changes; the toast text depends on direction.
        if (total <= 1) {
            msg = (dir > 0) ? R.string.no_next_episode : R.string.no_previous_episode;
            String noPrevious = fragment.getString(msg);
            ViewUtils.showToast(fragment.getActivity(), noPrevious, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0, (int) res.getDimension(R.dimen.no_previous_episode_topOffset),
                    (int) res.getDimension(R.dimen.no_previous_episode_textsize));
            return;
        }
        // Same reset as completion: flags cleared, refresh and seek stopped, and the bar drawn
        // full until the new episode loads.
        fragment.playerReady = false;
        fragment.playing = false;
        Utils.removeMsg(fragment.handler, 11);
        Utils.removeMsg(fragment.handler, 12);
        fragment.movieUrl.setPlayProgress(0);
        fragment.setProgress(fragment.durationMs);
        fragment.opImageView.setVisibility(View.GONE);
        // With 12 episodes, 11 + 1 wraps to 0 and 0 - 1 wraps to 11.
        int newPos = curPos + dir;
        if (newPos >= total) {
            newPos = 0;
        } else {
            if (newPos < 0) {
                newPos = total - 1;
            }
        }
        fragment.movie.setPlayPos(newPos);
        VodLoader.getInstance().playMovie(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.handler);
        // The toast shows the one-based episode number, so newPos 0 reads as episode 1.
        String switchTips = fragment.getString(R.string.switch_episode, newPos + 1);
        ViewUtils.showToast(fragment.getActivity(), switchTips, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                (int) res.getDimension(R.dimen.no_previous_episode_topOffset),
                (int) res.getDimension(R.dimen.no_previous_episode_textsize));
    }
}
