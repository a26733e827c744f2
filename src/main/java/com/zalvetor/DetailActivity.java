/*
 * Shows a movie's details from the parcelable "data" extra and switches in place to an embedded
 * player driven by touch or remote keys. Nearly all timing runs through PlayerHandler messages: 11
 * refreshes progress once a second and reposts itself, 12 seeks and resumes after a short delay,
 * 13 hides the control bar, 9 toggles the loading view, and 28/29 reload playback through a
 * VodLoader history task. The nested player listeners, token listener and home receiver each hold
 * the activity and reach its state through the static accessors at the end. onDestroy clears those
 * back-references and all pending messages. Positions are in milliseconds, while the seek bar
 * works in percent of totalTimestamp.
 */
package com.zalvetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import binding.ActivityDetailBinding;

import app.dialog.MovieIntroPopup;
import app.dialog.PasscodeDialog;

import app.menu.ClickDispatcher;

import app.vod.VodLoader;

import com.base.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.data.db.cls.DBMgr;
import com.vallarex.FavHisBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.dreamvod.cr.peach.R;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.Utils;

import app.handler.KeyDispatcher;
import callbacks.PsDialogDismissListener;

import utils.ViewUtils;

import java.util.Map;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

// Movie detail page with an embedded player (touch and remote control)
public class DetailActivity extends BaseActivity implements
        View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    private static final String TAG = "DetailActivity";
    public static final int placeholderCode = 0;
    // Seek step in milliseconds
    private int seekEach = 15 * 1000;
    // Binding
    private ActivityDetailBinding activityDetailBinding;
    // Handler main thread interaction
    private PlayerHandler mHandler;
    // Player internal listeners
    private PreparedListener mediaPlayerPreparedListener;
    /**
     * Clears isPrepared and triggers a reload (message 28) when the player reports an error.
     */
    private ErrorListener mediaPlayerErrorListener;
    private InfoListener mediaPlayerInfoListener;
    private CompletionListener mediaPlayerCompletionListener;
    // Record video data
    private FavHisBean favHisBean;
    // Video data body
    private MovieBean vodMovie;
    // Token listener
    private ActivityTokenListener mActListener;
    /**
     * Read once in onCreate and prepended to relative poster and video paths.
     */
    private String host;
    // Check if video is prepared
    private boolean isPrepared;
    // Current video playback position
    private int curPlayPosition;
    // Total duration of the video
    private int totalTimestamp;
    /**
     * Set true in onStop and reset in onStart before onToken runs.
     */
    private boolean tmpStoped; // Whether stopped
    /**
     * Preference key "speed" holds a string such as "1.5X" that is applied when the player is
     * prepared.
     */
    public SPUtils spUtils = SPUtils.getInstance();
    // Receiver registration (home key, recent tasks)
    private HomeReceiver homeReceiver;
    /**
     * Passcode dialog shown on resume after the home key; any earlier instance is dismissed before
     * a new one is made.
     */
    private PasscodeDialog psDialog;
    /**
     * Set by HomeReceiver when the home key is pressed, and consumed once in onResume.
     */
    private boolean isReturningFromHome = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDetailBinding = DataBindingUtil.setContentView(this, R.layout.activity_detail);
        host = HostUtil.Ins().getCurVodHost();
        // Without a movie, initWidgets is skipped, so no handler, listeners or detail texts are
        // set up.
        vodMovie = getIntent().getParcelableExtra("data");
        if (vodMovie == null)
            return;
        initWidgets();
    }

    /**
     * Loads the stored history record, creates the handler and the player listeners, wires click,
     * focus and key listeners, then posts message 7 to fill the detail texts. The handler is
     * created before any listener that posts to it.
     */
    private void initWidgets() {
        // History record keyed by movie id and URL; onPlayDataLoaded later replaces it with the
        // record delivered in message 8.
        favHisBean = DBMgr.Ins().queryFavHisBeanById(vodMovie.getId(), vodMovie.getUrl());
        vodMovie.toString();
        favHisBean.toString();
        mHandler = new PlayerHandler(this);
        //监听
        mediaPlayerPreparedListener = new PreparedListener(this);
        mediaPlayerErrorListener = new ErrorListener(this);
        mediaPlayerInfoListener = new InfoListener(this);
        mediaPlayerCompletionListener = new CompletionListener(this);
        //点击
        activityDetailBinding.mainInfoTitleV.setOnClickListener(this);
        activityDetailBinding.mainFavV.setOnClickListener(this);
        activityDetailBinding.playBtnV.setOnClickListener(this);
        activityDetailBinding.videoView.setOnCompletionListener(mediaPlayerCompletionListener);
        activityDetailBinding.videoView.setOnPreparedListener(mediaPlayerPreparedListener);
        activityDetailBinding.videoView.setOnInfoListener(mediaPlayerInfoListener);
        activityDetailBinding.videoView.setOnErrorListener(mediaPlayerErrorListener);
        activityDetailBinding.videoView.setOnKeyListener(this);
        // Focus is requested in a post so it runs after the view has been laid out.
        activityDetailBinding.playBtnV.post(() -> getBinding(this).playBtnV.requestFocus());
        // Shows the unfav label when the movie is already stored as a favourite, otherwise the fav
        // label.
        activityDetailBinding.mainFavV.setText(getString(DBMgr.Ins().queryFavMoviesById(vodMovie.getId()) ? R.string.unfav : R.string.fav));
        //focus
        activityDetailBinding.vodPause.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus restarts the hide timer: any pending 13 is removed and a new one is
            // sent for 8 seconds later.
            if (hasFocus) {
                Utils.removeMsg(mHandler, 13);
                Utils.sendMsg(mHandler, 13, 8 * 1000);
            }
        });
        activityDetailBinding.fastBack.setOnFocusChangeListener(this);
        activityDetailBinding.fastForward.setOnFocusChangeListener(this);
        activityDetailBinding.nextMovie.setOnFocusChangeListener(this);
        activityDetailBinding.lastMovie.setOnFocusChangeListener(this);
        //click
        activityDetailBinding.vodPause.setOnClickListener(new ClickDispatcher(this, 1));
        activityDetailBinding.fastBack.setOnClickListener(this);
        activityDetailBinding.fastForward.setOnClickListener(this);
        activityDetailBinding.nextMovie.setOnClickListener(this);
        activityDetailBinding.lastMovie.setOnClickListener(this);
        //key
        activityDetailBinding.vodPause.setOnKeyListener(new KeyDispatcher(this, 0));
        activityDetailBinding.fastBack.setOnKeyListener(this);
        activityDetailBinding.fastForward.setOnKeyListener(this);
        activityDetailBinding.nextMovie.setOnKeyListener(this);
        activityDetailBinding.lastMovie.setOnKeyListener(this);
        activityDetailBinding.uiSeekbar.setOnKeyListener(this);
        activityDetailBinding.playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the player is prepared. It shows the bar, focuses pause, syncs the
                // seek bar, starts the 1-second refresh loop and arms the 8-second hide timer.
                if (isPrepared(DetailActivity.this)) {
                    Utils.removeMsg(getHandler(DetailActivity.this), 13);
                    getBinding(DetailActivity.this).controlBar.setVisibility(View.VISIBLE);
                    ViewUtils.setFocus(getBinding(DetailActivity.this).vodPause, true, true);
                    getBinding(DetailActivity.this).playTitleV.setVisibility(View.VISIBLE);
                    refreshProgress();
                    setCurPlayPosition(DetailActivity.this, getBinding(DetailActivity.this).videoView.getCurrentPosition());
                    Utils.sendMsg(getHandler(DetailActivity.this), 11, 1000);
                    Utils.sendMsg(getHandler(DetailActivity.this), 13, 8 * 1000);
                }
            }
        });
        activityDetailBinding.uiSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // On user drags, pending hide, seek and refresh messages are cancelled and
                // reposted. The seek (12) is therefore re-armed on every change, so only the
                // position 200 ms after the last change is applied. Example: progress 25 with
                // total 180000 ms gives position 45000.
                if (fromUser) {
                    Utils.removeMsg(getHandler(DetailActivity.this), 13);
                    Utils.removeMsg(getHandler(DetailActivity.this), 12);
                    Utils.removeMsg(getHandler(DetailActivity.this), 11);
                    setCurPlayPosition(DetailActivity.this, (int) (seekBar.getProgress() / (float) 100
                            * getTotalTimestamp(DetailActivity.this)));
                    Utils.sendMsg(getHandler(DetailActivity.this), 12, 200);
                    Utils.sendMsg(getHandler(DetailActivity.this), 11, 1000);
                    Utils.sendMsg(getHandler(DetailActivity.this), 13, 8 * 1000);
                }
                //小屏视图显示当前的播放时间戳
                seekBar.post(() -> {
                    int ts = getTotalTimestamp(DetailActivity.this) * progress / 100;
                    getBinding(DetailActivity.this).curTimeV.setText(ViewUtils.formatTime(ts / 1000) + "/");
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop so it does not move the thumb while the user is dragging.
                Utils.removeMsg(getHandler(DetailActivity.this), 13);
                Utils.removeMsg(getHandler(DetailActivity.this), 11);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the final thumb position, redraws the progress and restarts the seek,
                // refresh and hide timers.
                setCurPlayPosition(DetailActivity.this, (int) (seekBar.getProgress() / (float) 100
                        * getTotalTimestamp(DetailActivity.this)));
                DetailActivity.this.updateProgress(getCurPlayPosition(DetailActivity.this));
                Utils.sendMsg(getHandler(DetailActivity.this), 12, 200);
                Utils.sendMsg(getHandler(DetailActivity.this), 11, 1000);
                Utils.sendMsg(getHandler(DetailActivity.this), 13, 8 * 1000);
            }
        });
        //send datas
        Utils.sendMsg(mHandler, 7);
    }

    @Override
    public final void onStart() {
        super.onStart();
        tmpStoped = false;
        if (mActListener == null) {
            mActListener = new ActivityTokenListener(this);
        }
        VodLoader.getInstance().addActListener(mActListener);
        // The flag was cleared just above, so onToken runs here and refreshes the player headers.
        if (!tmpStoped) mActListener.onToken();
        //监听专有的home键，包括home键、最近任务
        regReceiverHome();
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopPlay();
        setControlsShown(false);
        tmpStoped = true;
    }

    /**
     * Passes request headers from VodLoader to the video view. If the page had been stopped and a
     * history record exists, it clears the flag and posts 29 to reload playback.
     */
    public static final class ActivityTokenListener extends OnSimpleActListener {
        public DetailActivity activity;

        public ActivityTokenListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onToken() {
            if (activity == null) return;
            Map<String, String> headers = VodLoader.getInstance().reqInnerHeaders(activity, true);
            // Without headers, nothing is applied and no reload is posted.
            if (headers == null) return;
            if (getBinding(activity).videoView != null) {
                getBinding(activity).videoView.setHeaders(headers);
            }
            //界面停止过，重新加载视频
            if (isTmpStoped(activity) && getFavHisBean(activity) != null) {
                clearTmpStoped(activity);
                Utils.sendMsg(getHandler(activity), 29);
            }
        }
    }

    /**
     * Only the reason "homekey" on a close-system-dialogs broadcast has an effect: it sets
     * isReturningFromHome so onResume shows the passcode dialog. The recent-apps branch does
     * nothing.
     */
    public static final class HomeReceiver extends BroadcastReceiver {
        //定义的系统按键值
        //intent.getStringExtra(reasonKey)获取按键名，是固定值
        public String reasonKey = "reason";
        public String homeReasonValue = "homekey";
        public String recentAppsReasonValue = "recentapps";
        public DetailActivity activity;

        public HomeReceiver(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { //按下Home(Home键或者最近任务)
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeReasonValue)) { //Home按键
                    markReturningFromHome(activity);
                } else if (TextUtils.equals(reason, recentAppsReasonValue)) {  //最近任务按键
                }
            }
        }

    }

    /**
     * Runs once the stream is ready and records its duration for the percent math. It then applies
     * the saved speed, shows the title and controls with focus on the seek bar, and starts the
     * refresh loop at once.
     */
    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public DetailActivity activity;

        public PreparedListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPrepared(IMediaPlayer mp) {
            if (activity == null) return;
            // Cancels the reload timeout armed when buffering started.
            Utils.removeMsg(getHandler(activity), 28);
            setPrepared(activity, true);
            postPlayingState(activity, false);
            //显示视频的播放时间戳
            setTotalTimestamp(activity, getBinding(activity).videoView.getDuration());
            getBinding(activity).totalTimeV.setText(ViewUtils.formatTime(getTotalTimestamp(activity) / 1000));
            getFavHisBean(activity).setPlayTotalProgress(getBinding(activity).videoView.getDuration());
            String movieName = getVodMovie(activity).getTitle();
            // "1.5X" becomes 1.5 after the X is stripped; the default "1.0X" gives normal speed.
            getBinding(activity).videoView.setSpeed(Float.parseFloat(activity.spUtils.getString("speed", "1.0X").replace("X", "")));
            getBinding(activity).playTitleV.setText(movieName);
            getBinding(activity).playTitleV.setVisibility(View.VISIBLE);
            getBinding(activity).controlBar.setVisibility(View.VISIBLE);
            ViewUtils.setFocus(getBinding(activity).uiSeekbar, true, true);
            // Removing 11 first keeps only one refresh loop running, since each 11 reposts itself.
            Utils.removeMsg(getHandler(activity), 11);
            Utils.sendMsg(getHandler(activity), 11);
            Utils.sendMsg(getHandler(activity), 13, 8 * 1000);
        }
    }

    /**
     * Marks the player unprepared and sends 28, which forwards to 29 and resubmits the history
     * task for this movie.
     */
    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public DetailActivity activity;

        public ErrorListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            if (activity == null) return false;
            setPrepared(activity, false);
            Utils.sendMsg(getHandler(activity), 28);
            return false;
        }
    }

    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public DetailActivity activity;

        public InfoListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (activity == null) return false;
            switch (what) {
                // Buffering shows the loading view and arms a 30-second message 28, which reloads
                // if buffering has not ended by then.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    postPlayingState(activity, true);
                    Utils.sendMsg(getHandler(activity), 28, 30000);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    //一些view的显示/影藏
                    Utils.removeMsg(getHandler(activity), 28);
                    if (!getBinding(activity).videoView.isPlaying())
                        getBinding(activity).videoView.start();
                    postPlayingState(activity, false);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public DetailActivity activity;

        public CompletionListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp) {
            // On completion, the refresh loop and any pending seek are stopped. Saved progress is
            // reset to 0, the bar is drawn at 100% (total of total) and the complete view is
            // shown.
            if (activity == null) return;
            setPrepared(activity, false);
            Utils.removeMsg(getHandler(activity), 11);
            Utils.removeMsg(getHandler(activity), 12);
            getFavHisBean(activity).setPlayProgress(0);
            activity.updateProgress(getTotalTimestamp(activity));
            //视频播放完
            getBinding(activity).coverV.setVisibility(View.GONE);
            getBinding(activity).completeV.setVisibility(View.VISIBLE);
        }
    }

    // Handler for the page's UI and player messages
    public static final class PlayerHandler extends Handler {
        /**
         * Set to null in onDestroy after all pending messages are removed.
         */
        public DetailActivity activity;

        public PlayerHandler(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 7:
                    // Each info line is built as label, newline, value, with only the label
                    // coloured white.
                    if (getVodMovie(activity) != null) {
                        getVodMovie(activity).toString();
                        getFavHisBean(activity).toString();
                        //内容
                        getBinding(activity).mainTitleV.setText(getVodMovie(activity).getTitle());
                        getBinding(activity).movieTitleV.setText(getVodMovie(activity).getTitle());
                        KindBean kindMenuBean = DBMgr.Ins().queryKindBean(getVodMovie(activity).getCid());
                        String type = activity.getString(R.string.type) + "\n" + kindMenuBean.getName();
                        SpannableString styledText = new SpannableString(type);
                        ForegroundColorSpan styledSpan = new ForegroundColorSpan(Color.WHITE);
                        // The span runs from index 0 to the newline, so for "Type\nDrama" only
                        // "Type" is white.
                        styledText.setSpan(styledSpan, 0, type.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        getBinding(activity).typeV.setText(styledText);
                        String duration = activity.getString(R.string.duration) + "\n" + getVodMovie(activity).getLength();
                        styledText = new SpannableString(duration);
                        styledText.setSpan(styledSpan, 0, duration.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        getBinding(activity).durationV.setText(styledText);
                        String year = activity.getString(R.string.year_head) + "\n" + getVodMovie(activity).getYear();
                        styledText = new SpannableString(year);
                        styledText.setSpan(styledSpan, 0, year.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        getBinding(activity).yearV.setText(styledText);
                        String area = activity.getString(R.string.area_head) + "\n" + getVodMovie(activity).getArea();
                        styledText = new SpannableString(area);
                        styledText.setSpan(styledSpan, 0, area.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        getBinding(activity).areaV.setText(styledText);
                        String lang = activity.getString(R.string.lang) + "\n" + getVodMovie(activity).getLanguage();
                        styledText = new SpannableString(lang);
                        styledText.setSpan(styledSpan, 0, lang.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        getBinding(activity).langV.setText(styledText);
                        //MovieIntroPopup可以另外弹出简介详情
                        if (getVodMovie(activity).getContent().contains("###")) {
                            String[] parts = getVodMovie(activity).getContent().split("###");
                            try {
                                getBinding(activity).mainInfoTitleV.append("\n" + parts[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                                getBinding(activity).mainInfoTitleV.setText(activity.getString(R.string.no_data));
                            }
                        } else {
                            getBinding(activity).mainInfoTitleV.append("\n" + getVodMovie(activity).getContent());
                        }
                        // The poster URL is the host followed by the movie's image path.
                        Glide.with(activity)
                                .load(String.format("%s%s", getHost(activity),
                                        getVodMovie(activity).getImg())).centerCrop().dontAnimate()
                                .into(getBinding(activity).posterImg);
                    }
                    break;
                case 8:
                    // Message 8 carries the play record in its data bundle.
                    onPlayDataLoaded(msg);
                    break;
                case 9:
                    // obj is the Boolean posted by postPlayingState or stopPlay. True shows the
                    // loading view and, while the controls are hidden, cancels any running
                    // net-speed task and submits a new one that reports to this handler.
                    boolean playing = (boolean) msg.obj;
                    getBinding(activity).loadingV.setVisibility(playing ? View.VISIBLE : View.GONE);
                    if (playing) {
                        if (!getBinding(activity).controlBar.isShown()) {
                            VodLoader loader = VodLoader.getInstance();
                            loader.cancelNetSpeed();
                            loader.netSpeedFuture = loader.submitTask(loader.netSpeedTask = new VodLoader.NetSpeedTask(this));
                        }
                    } else {
                        if (!getBinding(activity).controlBar.isShown())
                            VodLoader.getInstance().cancelNetSpeed();
                    }
                    break;
                case 10:
                    // The speed text is applied only while the loading view is visible; on an
                    // exception, the net-speed task is cancelled.
                    String speedStr = (String) msg.obj;
                    try {
                        if (getBinding(activity).loadingV.isShown())
                            getBinding(activity).netSpeedV.setText(speedStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        VodLoader.getInstance().cancelNetSpeed();
                    }
                    break;
                case 11:
                    // A self-reposting loop that runs every second; removing 11 is the only way to
                    // stop it.
                    activity.refreshProgress();
                    Utils.sendMsg(this, 11, 1000);
                    break;
                case 12:
                    //隐藏封面
                    hideCover(activity);
                    //停在结尾时回退30秒
                    if (getCurPlayPosition(activity) == getTotalTimestamp(activity)) {
                        rewindPosition(activity);
                    }
                    getBinding(activity).videoView.seekTo(getCurPlayPosition(activity));
                    getBinding(activity).videoView.start();
                    Utils.sendMsg(this, 11, 1000);
                    break;
                case 13:
                    // Cancels any pending seek and the refresh loop, then hides the bar and the
                    // title.
                    Utils.removeMsg(this, 12);
                    Utils.removeMsg(this, 11);
                    getBinding(activity).controlBar.setVisibility(View.GONE);
                    getBinding(activity).playTitleV.setVisibility(View.GONE);
                    getBinding(activity).videoView.requestFocus();  // 隐藏后，将焦点还给播放器，让播放器能拿到焦点（和keylisten联系）
                    break;
                case 28: // 播放出错或缓冲超时: 重新加载
                    Utils.sendMsg(this, 29);
                    break;
                // Any earlier history task is cancelled and forgotten before a new one is
                // submitted for the current movie.
                case 29: {
                    VodLoader loader = VodLoader.getInstance();
                    MovieBean movie = getVodMovie(activity);
                    Future future = loader.recordHistoryFuture;
                    if (future != null) {
                        future.cancel(true);
                        loader.recordHistoryFuture = null;
                    }
                    loader.recordHistoryFuture = loader.submitTask(new VodLoader.RecordHistoryTask(activity, movie, this));
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Releases the old player and stores the record taken from the bundle under the load_datas
         * key. When a record is present, it resolves the URL, seeks to the saved progress and
         * starts, with loading shown until buffering ends.
         */
        private void onPlayDataLoaded(Message msg) {
            getBinding(activity).videoView.release();
            getBinding(activity).completeV.setVisibility(View.GONE);
            setFavHisBean(activity, (FavHisBean) msg.getData().
                    getParcelable(activity.getString(R.string.load_datas)));
            if (getFavHisBean(activity) != null) {
                String fixUrl = getFavHisBean(activity).getUrl();
                // Paths without an http or https scheme get the host as a prefix; full URLs are
                // used as they are.
                if (!fixUrl.startsWith("http://") && !fixUrl.startsWith("https://")) {
                    fixUrl = String.format("%s%s", getHost(activity), fixUrl);
                }
                getBinding(activity).videoView.setVideoPath(fixUrl);
                getBinding(activity).videoView.seekTo(getFavHisBean(activity).getPlayProgress());
                getBinding(activity).videoView.start();
                postPlayingState(activity, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info_title_v:
                MovieIntroPopup introPopup;
                // Unlike message 7, split with limit -1 keeps trailing empty strings, so
                // "intro###" gives an empty string at index 1 instead of throwing.
                if (vodMovie.getContent().contains("###")) {
                    introPopup = new MovieIntroPopup(this, activityDetailBinding.mainInfoTitleV,
                            vodMovie.getContent().split("###", -1)[1]);
                } else {
                    introPopup = new MovieIntroPopup(this, activityDetailBinding.mainInfoTitleV,
                            vodMovie.getContent());
                }
                if (introPopup.popup != null) {
                    TextView mainTitle = activityDetailBinding.mainInfoTitleV;
                    introPopup.popup.showAtLocation(mainTitle, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.play_btn_v:
                // Posts 29 to fetch the play record, then swaps the detail layout for the player
                // layout.
                Utils.sendMsg(mHandler, 29);
                setControlsShown(true);
                break;
            case R.id.main_fav_v:
                // The favourite state is read from the button's own text, so the label decides
                // which way the toggle goes.
                if (activityDetailBinding.mainFavV.getText().equals(getString(R.string.fav))) {
                    DBMgr.Ins().insertFavMovieById(vodMovie.getId(), true);
                    activityDetailBinding.mainFavV.setText(getString(R.string.unfav));
                } else {
                    DBMgr.Ins().insertFavMovieById(vodMovie.getId(), false);
                    activityDetailBinding.mainFavV.setText(getString(R.string.fav));
                }
                break;
            case R.id.last_movie:
                Toast.makeText(this, getString(R.string.no_previous_episode), Toast.LENGTH_SHORT).show();
                break;
            case R.id.next_movie:
                Toast.makeText(this, getString(R.string.no_next_episode), Toast.LENGTH_SHORT).show();
                break;
            case R.id.vod_pause:
                Utils.removeMsg(mHandler, 13);
                // Pausing leaves the controls visible, because the hide timer stays cancelled;
                // resuming re-arms it.
                if (isPrepared) {
                    if (activityDetailBinding.videoView.isPlaying()) {
                        activityDetailBinding.videoView.pause();
                        activityDetailBinding.vodPause.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
                    } else {
                        activityDetailBinding.videoView.start();
                        activityDetailBinding.vodPause.setImageDrawable(getResources().getDrawable(R.drawable.pause_selector));
                        Utils.sendMsg(mHandler, 13, 8 * 1000);
                    }
                }
                break;
            case R.id.fast_back:
                Utils.removeMsg(mHandler, 13);
                Utils.removeMsg(mHandler, 12);
                Utils.removeMsg(mHandler, 11);
                // Steps back 15 seconds, clamped at 0: 10000 minus 15000 becomes 0. The seek
                // itself waits 200 ms, so repeated clicks collapse into one seek.
                curPlayPosition -= seekEach;
                if (curPlayPosition < 0) curPlayPosition = 0;
                updateProgress(curPlayPosition);
                Utils.sendMsg(mHandler, 12, 200);
                Utils.sendMsg(mHandler, 13, 8 * 1000);
                break;
            case R.id.fast_forward:
                Utils.removeMsg(mHandler, 13);
                Utils.removeMsg(mHandler, 12);
                Utils.removeMsg(mHandler, 11);
                curPlayPosition += seekEach;
                // A position clamped to the total triggers the 30-second rewind in message 12.
                if (curPlayPosition > totalTimestamp) curPlayPosition = totalTimestamp;
                updateProgress(curPlayPosition);
                Utils.sendMsg(mHandler, 12, 200);
                Utils.sendMsg(mHandler, 13, 8 * 1000);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus move among the control buttons restarts the 8-second hide timer.
        if (hasFocus) {
            Utils.removeMsg(mHandler, 13);
            Utils.sendMsg(mHandler, 13, 8 * 1000);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events, including repeats, are handled; key-up events pass through
        // unconsumed.
        if (event.getAction() == KeyEvent.ACTION_UP) return false;
        int id = v.getId();
        // The first back press hides visible controls. With the controls hidden, it stops playback
        // and returns to the detail layout. In other cases the key falls through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (id == R.id.video_view || id == R.id.vod_pause || id == R.id.last_movie
                    || id == R.id.fast_back || id == R.id.fast_forward || id == R.id.next_movie
                    || id == R.id.ui_seekbar) {
                if (activityDetailBinding.controlBar.isShown()) {
                    Utils.sendMsg(mHandler, 13);
                    return true;
                }
                if (activityDetailBinding.playerLayout.getVisibility() == View.VISIBLE) {
                    activityDetailBinding.vodPause.setImageDrawable(
                            getResources().getDrawable(R.drawable.pause_selector));
                    stopPlay();
                    setControlsShown(false);
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Centre or enter on the video view shows the controls with focus on pause, syncs the
            // position and starts the refresh and hide timers; it is ignored until the player is
            // prepared.
            if (id == R.id.video_view) {
                if (isPrepared) {
                    Utils.removeMsg(mHandler, 13);
                    activityDetailBinding.controlBar.setVisibility(View.VISIBLE);
                    ViewUtils.setFocus(activityDetailBinding.vodPause, true, true);
                    activityDetailBinding.playTitleV.setVisibility(View.VISIBLE);
                    refreshProgress();
                    curPlayPosition = activityDetailBinding.videoView.getCurrentPosition();
                    Utils.sendMsg(mHandler, 11, 1000);
                    Utils.sendMsg(mHandler, 13, 8 * 1000);
                }
            } else if (id == R.id.ui_seekbar) {
                // Centre on the seek bar toggles pause through the pause button's click handler.
                activityDetailBinding.vodPause.performClick();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            // If the controls are hidden, the first press only shows them with focus on the seek
            // bar. Later presses step back 15 seconds, and the seek is re-armed 500 ms after each
            // press so a held key ends in one seek.
            if (id == R.id.video_view) {
                Utils.removeMsg(mHandler, 13);
                if (activityDetailBinding.controlBar.isShown()) {
                    Utils.removeMsg(mHandler, 12);
                    Utils.removeMsg(mHandler, 11);
                    curPlayPosition -= seekEach;
                    if (curPlayPosition < 0) curPlayPosition = 0;
                    updateProgress(curPlayPosition);
                    Utils.sendMsg(mHandler, 12, 500);
                } else {
                    activityDetailBinding.controlBar.setVisibility(View.VISIBLE);
                    ViewUtils.setFocus(activityDetailBinding.uiSeekbar, true, true);
                    activityDetailBinding.playTitleV.setVisibility(View.VISIBLE);
                    refreshProgress();
                    curPlayPosition = activityDetailBinding.videoView.getCurrentPosition();
                    Utils.sendMsg(mHandler, 11, 1000);
                }
                Utils.sendMsg(mHandler, 13, 8 * 1000);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            // Mirrors the left key, stepping forward 15 seconds clamped to the total duration.
            if (id == R.id.video_view) {
                Utils.removeMsg(mHandler, 13);
                if (activityDetailBinding.controlBar.isShown()) {
                    Utils.removeMsg(mHandler, 12);
                    Utils.removeMsg(mHandler, 11);
                    curPlayPosition += seekEach;
                    if (curPlayPosition > totalTimestamp) curPlayPosition = totalTimestamp;
                    updateProgress(curPlayPosition);
                    Utils.sendMsg(mHandler, 12, 500);
                } else {
                    activityDetailBinding.controlBar.setVisibility(View.VISIBLE);
                    activityDetailBinding.playTitleV.setVisibility(View.VISIBLE);
                    ViewUtils.setFocus(activityDetailBinding.uiSeekbar, true, true);
                    refreshProgress();
                    curPlayPosition = activityDetailBinding.videoView.getCurrentPosition();
                    Utils.sendMsg(mHandler, 11, 1000);
                }
                Utils.sendMsg(mHandler, 13, 8 * 1000);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches on the hardware scan code, not the key code; the event is always passed on to
        // super afterwards.
        int macro = event.getScanCode();
        switch (macro) {
            case 582: {
                //voice search
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
                    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                    // Any failure to start recognition is ignored.
                    startActivityForResult(intent, 110);
                } catch (Exception e) {

                }
            }
            break;
            case 64:
                //youtube
                Utils.startApp(this, "com.google.android.youtube.tv");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Converts milliseconds to a percent of the total, e.g. 45000 of 180000 gives 25. Nothing is
     * drawn while the total is 0.
     */
    public final void updateProgress(int progress) {
        if (totalTimestamp != 0) {
            int percent = (int) (100.0F * progress / totalTimestamp);
            activityDetailBinding.uiSeekbar.setProgress(percent);
            activityDetailBinding.uiSeekbar.setCurProgress(percent);
            activityDetailBinding.uiSeekbar.setNumText(ViewUtils.formatTime(progress / 1000));
            activityDetailBinding.curTimeV.setText(ViewUtils.formatTime(progress / 1000) + "/");
        }
    }

    /**
     * Like updateProgress, but reads the player's current position first and stores it in
     * curPlayPosition.
     */
    public final void refreshProgress() {
        curPlayPosition = activityDetailBinding.videoView.getCurrentPosition();
        int progress = curPlayPosition;
        if (totalTimestamp != 0) {
            int percent = (int) (100.0F * progress / totalTimestamp);
            activityDetailBinding.uiSeekbar.setProgress(percent);
            activityDetailBinding.uiSeekbar.setCurProgress(percent);
            activityDetailBinding.uiSeekbar.setNumText(ViewUtils.formatTime(progress / 1000));
            activityDetailBinding.curTimeV.setText(ViewUtils.formatTime(progress / 1000) + "/");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After a home-key press, a non-cancelable passcode dialog is shown over the whole window,
        // and the flag is cleared so it appears only once.
        if (isReturningFromHome) {
            if (psDialog != null) {
                psDialog.dismiss();
            }
            psDialog = new PasscodeDialog(this);
            psDialog.setCancelable(false);
            psDialog.setOnDismissListener(new PsDialogDismissListener(this, 1));
            psDialog.show();
            // The size is set after show so the dialog fills the screen instead of keeping its
            // default size.
            psDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            isReturningFromHome = false;
        }
    }

    public void stopPlay() {
        // Progress is saved only when it is before the end; for example, 60000 of 180000 is stored
        // and a finished position is not.
        if (favHisBean != null && activityDetailBinding.videoView.mediaPlayer != null) { // released by an earlier stop, it would read 0
            int current = activityDetailBinding.videoView.getCurrentPosition();
            favHisBean.setPlayProgress(current);
            if (favHisBean.getPlayProgress() < favHisBean.getPlayTotalProgress()) {
                DBMgr.Ins().insertPlayedMovieUrl(favHisBean);
            }
        }
        activityDetailBinding.videoView.stopPlayback();
        activityDetailBinding.videoView.release();
        // Posts false as message 9, which hides the loading view and, with the controls hidden,
        // cancels the net-speed task.
        Utils.sendMsg(mHandler, false, 9);
    }

    /**
     * True swaps the detail layout for the player layout, false swaps back. When true, focus moves
     * to the video view in a post that runs after the visibility change.
     */
    public final void setControlsShown(boolean playing) {
        if (playing) {
            activityDetailBinding.detailLayout.setVisibility(View.GONE);
            activityDetailBinding.playerLayout.setVisibility(View.VISIBLE);
        } else {
            activityDetailBinding.detailLayout.setVisibility(View.VISIBLE);
            activityDetailBinding.playerLayout.setVisibility(View.GONE);
        }
        activityDetailBinding.playerLayout.post(() -> {
            if (playing) {
                getBinding(DetailActivity.this).videoView.setFocusableInTouchMode(true);
                Utils.changeViewFocus(getBinding(DetailActivity.this).videoView, true, true);
            }
        });
    }

    public static void hideCover(DetailActivity instance) {
        // Also removes the cover's background image.
        instance.activityDetailBinding.coverV.setVisibility(View.GONE);
        instance.activityDetailBinding.coverV.setBackgroundResource(0);
    }

    public void regReceiverHome() {
        // One receiver instance is reused; this is called from onStart and unregistered in
        // onDestroy.
        if (homeReceiver == null) homeReceiver = new HomeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);
    }

    public static void markReturningFromHome(DetailActivity instance) {
        instance.isReturningFromHome = true;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (activityDetailBinding.videoView != null
                && activityDetailBinding.videoView.playerHelper != null) {
            activityDetailBinding.videoView.playerHelper.callback = null;
            activityDetailBinding.videoView.playerHelper = null;
        }
        VodLoader.getInstance().delActListener(mActListener);
        favHisBean = null;
        vodMovie = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.activity = null;
            mHandler = null;
        }
        if (mActListener != null) {
            mActListener.activity = null;
            mActListener = null;
        }
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver.activity = null;
            homeReceiver = null;
        }
    }

    // Static accessors used by the nested listeners and handler
    public static void clearPsDialog(DetailActivity instance) {
        instance.psDialog = null;
    }

    public static ActivityDetailBinding getBinding(DetailActivity activity) {
        return activity.activityDetailBinding;
    }

    public static MovieBean getVodMovie(DetailActivity activity) {
        return activity.vodMovie;
    }

    public static String getHost(DetailActivity activity) {
        return activity.host;
    }

    public static boolean isTmpStoped(DetailActivity activity) {
        return activity.tmpStoped;
    }

    public static void clearTmpStoped(DetailActivity activity) {
        activity.tmpStoped = false;
    }

    public static boolean isPrepared(DetailActivity activity) {
        return activity.isPrepared;
    }

    /**
     * Like the other setters, returns the value just assigned.
     */
    public static boolean setPrepared(DetailActivity ctx, boolean prepared) {
        return ctx.isPrepared = prepared;
    }

    public static PlayerHandler getHandler(DetailActivity ctx) {
        return ctx.mHandler;
    }

    public static int getCurPlayPosition(DetailActivity ctx) {
        return ctx.curPlayPosition;
    }

    public static int setCurPlayPosition(DetailActivity ctx, int pos) {
        return ctx.curPlayPosition = pos;
    }

    public static int rewindPosition(DetailActivity ctx) {
        // Moves the position back 30000 ms and returns the new value.
        return ctx.curPlayPosition -= 30 * 1000;
    }

    public static int getTotalTimestamp(DetailActivity ctx) {
        return ctx.totalTimestamp;
    }

    public static int setTotalTimestamp(DetailActivity ctx, int timestamp) {
        return ctx.totalTimestamp = timestamp;
    }

    public static FavHisBean getFavHisBean(DetailActivity ctx) {
        return ctx.favHisBean;
    }

    public static FavHisBean setFavHisBean(DetailActivity ctx, FavHisBean favHisBean) {
        return ctx.favHisBean = favHisBean;
    }

    public static void postPlayingState(DetailActivity ctx, boolean isPlaying) {
        // Sends message 9 with the flag as obj: true shows the loading view, false hides it.
        Utils.sendMsg(ctx.mHandler, isPlaying, 9);
    }

}
