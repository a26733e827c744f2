/*
 * Main live-TV playback screen. It starts the analytics agent and the channel loader, asks for
 * runtime permissions, and once login and the channel list are ready it plays the current channel
 * in an IjkVideoView. Key presses, gestures, player callbacks and loader callbacks mostly post
 * numbered messages to MessageHandler rather than touching the UI directly; for example, 6 plays
 * the current channel, 10 hides the list, 14/16 hide and 17/18 show overlays, and 19 opens the
 * list. Channel position lives in static AppMain fields (kindIndex, curChalIndex, chalNum, the
 * sel* indexes and curChal), which the adapters and menu helpers also read and write. Four
 * PopupWindows float over the player, and boolean flags track which of them are showing. Playback
 * first starts from message 3, which onToken and onGetDataOver both post; it acts only once the
 * list is loaded, login is OK and GarnoNix reports it is inited.
 */
package com.live.cherrytv;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.PasscodeDialog;

import app.chanlist.ChannelLoader;

import sdk.session.LinkManager;

import app.main.menu.KindSelectRunnable;
import app.main.menu.MenuDismissListener;
import app.main.menu.MenuFocusRunnable;
import app.main.menu.MenuTaskRunnable;
import app.main.menu.MenuTouchListener;

import app.menu.AutoStartClickListener;
import app.menu.ChannelMenu;
import app.menu.ClickDispatcher;
import app.menu.FavoriteKeyListener;
import app.menu.FocusHighlighter;
import app.menu.MenuButtonKeyListener;
import app.menu.MenuFocusListener;
import app.menu.MenuKeyListener;
import app.menu.MenuOpenClickListener;
import app.menu.MenuState;
import app.menu.SelectionFocusListener;
import app.menu.SfDecClickListener;

import kind.KindInfo;
import channel.ChalItem;
import model.Prefs;

import ui.adapters.ChannelAdapter;
import ui.adapters.FavoriteAdapter;
import ui.adapters.KindAdapter;

import ui.binding.ChannelBarBase;
import ui.binding.ChannelListBase;
import ui.binding.MenuBindingBase;
import ui.binding.PlayerOverlayBase;
import ui.binding.RootBase;
import ui.binding.ScrollBase;
import ui.binding.VideoPlayerBase;

import gesture.GestureHelper;

import tasks.DelayedAction;

import agent.AgentManager;
import agent.ReportUtil;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import stats.ActivityTracker;
import stats.ConfigStore;
import stats.ContextProbe;
import stats.SessionStore;
import hub.MsgHub;
import config.UiConfig;
import store.AnalyticsStore;

import com.dream.paylogin.acts.PayLoginActPage;
import com.dream.paylogin.utils.MsgUtils;
import com.dream.paylogin.utils.PermUtils;
import com.dreamvod.cr.peach.R;
import com.garnonix.db.GarnoNix;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.live.media.IjkVideoView;
import com.live.services.MediaPlayerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import utils.AppMain;

public class MainActivity extends PayLoginActPage implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, EasyPermissions.PermissionCallbacks {

	private static final String TAG = "MainActivity";
	public  static final int    ZERO = 0;
	/**
	 * listWindow holds the kind/channel lists, bottomWindow the channel number and name bar, and
	 * centerWindow the loading spinner with buffer speed; each is shown with showAtLocation over
	 * the player root.
	 */
	private PopupWindow			listWindow,bottomWindow,centerWindow,scrollTextWindow;
	public PopupWindow			menuWindow;
	/**
	 * Each *hide flag is true while its popup is not on screen, and the flags gate one another;
	 * for example, showCenter and showBottomInfo do nothing while the list is open. isPlaying is
	 * cleared at the start of every play request (message 6) and set again by the prepared and
	 * buffering-end callbacks.
	 */
	private boolean				listhide = true,bottomhide = true,centerhide = true,
								isPlaying,
								psOk = false;

	private AnimationDrawable 	centerAnim;

	private MessageHandler      mHandler;
	private RootBase 		loginLayoutBinding;
	private VideoPlayerBase    binding;
	private ChannelListBase   listLayoutBinding; 
	private PlayerOverlayBase    centerLoadLayoutBinding;
	private ChannelBarBase    bottomLayoutBinding;
	public MenuBindingBase			   menuLayoutBinding;
	private ScrollBase          scrollTextBinding;
	/**
	 * These three strings are handed unchanged to the loader's init call in onCreate.
	 */
	private String  keyStr	  = "forcetv",
					confStr	  = "conf",
					comIdStr  = "9999";
	/**
	 * Collects the digits typed for numeric channel entry; message 9 parses it and then empties
	 * it.
	 */
	private StringBuilder keyBuilder = new StringBuilder();
	/**
	 * firstPressNumKey makes only the first digit of an entry schedule message 9, so the number is
	 * read 3 s after typing begins. listOK becomes true once onGetDataOver finds both channel
	 * maps, and most input is ignored until then.
	 */
	private boolean firstPressNumKey = true, listOK, loadList;

	/**
	 * Width in pixels from the display metrics, used to split single taps into a left half and a
	 * right half.
	 */
	private float screenWidth;

	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms
	 * finishes the activity.
	 */
	private long exitTime = 0;

	/**
	 * All four permissions are checked together, and onPermissionsGranted only sets the flag when
	 * the granted list has this same count.
	 */
	private static final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
	/**
	 * tokenInited lets onToken post message 3 just once per activity instance, however many times
	 * the token is refreshed.
	 */
	private AtomicBoolean		  isPermissionOK, tokenInited;
	/**
	 * Copied from execStoped in onStart; updatePlayerHeaders uses it to restart playback once a
	 * fresh token arrives after a stop.
	 */
	private boolean waitTokenPlay;
	/**
	 * FavTask holds the write lock for a whole toggle, so two favourite toggles running on threads
	 * cannot interleave their list edits.
	 */
	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	/**
	 * The network info is read once in onCreate; onStart only inspects that snapshot.
	 */
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo mNetworkInfo;

	/**
	 * A single MenuState is shared by every listener on the menu popup, so they all act on the
	 * same menu state.
	 */
	private MenuState mMenuListen;
	private ChannelAdapter chalAdapter;
	private KindAdapter kindAdapter;
	private FavoriteAdapter favAdapter;
	private GridLayoutManager gridLayoutManager;
	/**
	 * mlinear drives the kind list and is queried by highlightSelKind; linearLayoutManager drives
	 * the favourites list in the menu.
	 */
	private LinearLayoutManager linearLayoutManager,mlinear;

	//Listener
	private ExActListener  	 mOnExActListener;
	/**
	 * The listener instances are kept in fields so that execExStop can unregister exactly the
	 * objects that onStart and onCreate registered.
	 */
	private PreparedListener mOnPreparedListener;
	private ErrorListener 	 mOnErrorListener;
	private InfoListener 	 mOnInfoListener;
	private CompletionListener mOnCompletionListener;
	private SpeedCallback	 mOnSpeedListener;
	private ChannelMenu      channelMenu;

	//声音
	private AudioManager audioManager; //音频管理器
	/**
	 * Minimum vertical travel in pixels and minimum vertical speed in pixels per second before a
	 * fling changes channel.
	 */
	private int verticalMinDistance = 50;
	private int minVelocity        = 10;
	private GestureHelper mDetector;
	public View mSelKind;
	public TextView mSelKindtext;
	private ViewDataBinding loginBind;
	private PasscodeDialog psDialog;

	/**
	 * Stops the loader's speed updates only when the bottom bar is also hidden; message 14 makes
	 * the mirror check against centerhide, so updates stop once both overlays are gone. The popup
	 * is dismissed only if it was showing, and the flag is then forced to true.
	 */
	public static void hideCenter(MainActivity mAc) {
		if(mAc.bottomhide)
			ChannelLoader.getInstance().stopUpdateSpeed();
		if(mAc.centerAnim.isRunning())
			mAc.centerAnim.stop();
		if(!mAc.centerhide)
			mAc.centerWindow.dismiss();
		mAc.centerhide = true;		
	}

	/**
	 * Brings the list back to the current kind and resets the previously selected kind row to
	 * white text on a transparent background. It then posts MenuTaskRunnable mode 2 and hands
	 * focus to the channel grid with the current channel focused, or, when the kind has no
	 * channels, keeps focus in the kind column.
	 */
	public static void restoreListFocus(MainActivity activity) {
		activity.listLayoutBinding.kindList.scrollToPosition(AppMain.kindIndex);
		TextView lastText = activity.channelMenu.mSelKindText;
		if (lastText != null) {
			lastText.setTextColor(Color.parseColor("#ffffff"));
		}
		View lastView = activity.channelMenu.mSelKindView;
		if (lastView != null) {
			lastView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		activity.listLayoutBinding.kindList.post(new MenuTaskRunnable(activity, 2));
		if (AppMain.chalNum > 0) {
			activity.listLayoutBinding.kindLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			Utils.changeViewFocus(activity.listLayoutBinding.kindLayout, false, false);
			Utils.changeViewFocus(activity.listLayoutBinding.chalLayout, true, false);
			activity.listLayoutBinding.chalLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			activity.chalAdapter.focusItem(AppMain.curChalIndex);
		} else {
			activity.listLayoutBinding.kindLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			Utils.changeViewFocus(activity.listLayoutBinding.chalLayout, true, true);
			activity.kindAdapter.focusItem(AppMain.kindIndex);
		}
	}

	/**
	 * findViewByPosition returns null for a row that is not laid out, so mSelKind can become null
	 * and nothing is highlighted in that case.
	 */
	public static void highlightSelKind(MainActivity activity) {
		View view = activity.mlinear.findViewByPosition(AppMain.selKindIndex);
		activity.mSelKind = view;
		if (view != null) {
			activity.mSelKindtext = view.findViewById(R.id.kind_name);
			activity.mSelKind.setBackgroundResource(R.drawable.changecolor);
			activity.mSelKindtext.setTextColor(Color.parseColor("#2abde6"));
		}
	}

	/**
	 * New request headers are pushed into a running player at once and then cleared from the view.
	 * Without a player they stay on videoView.headers. If the view is missing or the token has
	 * expired, the player is released instead.
	 */
	public static void updatePlayerHeaders(MainActivity mTarget) {
		if (mTarget.binding.videoView != null && !UsrInfo.Ins().tokenExpired()) {
			IjkVideoView videoView = mTarget.binding.videoView;
			Map<String, String> headers = ChannelLoader.getInstance().reqInnerHeaders(mTarget, true);
			videoView.headers = headers;
			IMediaPlayer player = videoView.mediaPlayer;
			// apply immediately when a player already exists
			if (player != null && headers != null) {
				player.updateHeader(headers);
				videoView.headers = null;
			}
			// Resumes a channel after a stop, but only when login and the channel list are both
			// ready; the flag is cleared first so the channel starts only once.
			if (mTarget.waitTokenPlay && UsrInfo.Ins().isLoginOK() && mTarget.listOK) {
				mTarget.waitTokenPlay = false;
				Utils.sendMsg(mTarget.mHandler, 6);
			}
		} else
			mTarget.releasePlayer();
	}

	/**
	 * Does nothing while the channel list is open. showAtLocation is called only if the popup was
	 * hidden, so repeated calls do not show it twice, while the spinner animation and speed
	 * updates are (re)started each time.
	 */
	public static void showCenter(MainActivity activity) {
		MLog.d(TAG, "showCenter");
		if (activity.listhide) {
			ChannelLoader.getInstance().startUpdateSpeed();
			if (!activity.centerAnim.isRunning()) {
				activity.centerAnim.start();
			}
			if (activity.centerhide)
				activity.centerWindow.showAtLocation(activity.binding.getRoot(), Gravity.CENTER, ZERO, ZERO);	
			activity.centerhide = false;
		}
	}

	public static void playUrl(MainActivity activity, String url) {
		if (!TextUtils.isEmpty(url)) {
			// relative paths are resolved against the current data host
			if (!url.startsWith("http")) {
				String curDataHost = HostUtil.Ins().getCurDataHost();
				if (!TextUtils.isEmpty(url)) {
					url = String.format("%s%s", curDataHost, url);
				}
			}
			activity.binding.videoView.setVideoPath(url);
			activity.binding.videoView.start();
		}
	}

	/**
	 * Drops any queued auto-hide (message 10) before dismissing, so a late message cannot re-run
	 * the hide logic.
	 */
	public static void hideList(MainActivity activity) {
		activity.listhide = true;
		activity.mHandler.removeMessages(10);
		activity.listWindow.dismiss();
	}

	/**
	 * EasyPermissions calls this method again after a grant with PERM_CODE. With every permission
	 * granted, a logged-in user goes straight through onToken, and otherwise the loader's init
	 * task starts; missing permissions trigger a request with the rationale string.
	 */
	@AfterPermissionGranted(PermUtils.PERM_CODE)
	private void requirePermissions() {
		if (EasyPermissions.hasPermissions(this, perms)) {
			isPermissionOK.set(true);
			if (isPermissionOK != null && isPermissionOK.get()) {
				if (UsrInfo.Ins().isLoginOK() && mOnExActListener != null) {
					mOnExActListener.onToken();
				} else {
					ChannelLoader.getInstance().startInitTask(true, true);
				}
			}
		} else {
			isPermissionOK.set(false);
			EasyPermissions.requestPermissions(this, getString(R.string.live_perm_tips), PermUtils.PERM_CODE, perms);
		}
	}

	/**
	 * Shows a toast at the top centre, 80 dp below the top edge, using the application context so
	 * it works without an activity reference.
	 */
	public static void showToast(String str) {
		MsgUtils.showToast(AppMain.ctx(), str,  Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							ZERO, UiConfig.dpToPx(80.0F));
	}

	/**
	 * Returns true when the key was consumed. Channel keys only move curChalIndex and show the
	 * bottom bar (message 18), and the actual switch happens on key up through message 6.
	 */
	public final boolean handleKeyCode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			// Wraps downward, for example with chalNum 5 an index of 0 becomes 4. Before moving,
			// the current kind and channel names are saved as the previous ones for the recall
			// key.
			--AppMain.curChalIndex;
			if (AppMain.curChalIndex < ZERO) {
				AppMain.curChalIndex = AppMain.chalNum - 1;
			}
			AppAdapter mAp = AppAdapter.Ins();
			mAp.saveStr("PREV-KIND", mAp.getStr("CUR-KIND"));
			mAp.saveStr("PREV-CHAL", mAp.getStr("CUR-CHAL"));
			Utils.sendMsg(mHandler, 18);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_CHANNEL_UP:
			// Wraps upward, for example with chalNum 5 an index of 4 becomes 0.
			++AppMain.curChalIndex;
			if (AppMain.curChalIndex >= AppMain.chalNum) {
				AppMain.curChalIndex = ZERO;
			}

			AppAdapter mAp2 = AppAdapter.Ins();
			mAp2.saveStr("PREV-KIND", mAp2.getStr("CUR-KIND"));
			mAp2.saveStr("PREV-CHAL", mAp2.getStr("CUR-CHAL"));
			Utils.sendMsg(mHandler, 18);
			return true;
		// OK hides the bottom bar and the spinner if they are showing, marks the playing kind and
		// channel as selected, and opens the list through message 19.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (!bottomhide) {
				Utils.sendMsg(mHandler, 14);
			}
			if (!centerhide) {
				Utils.sendMsg(mHandler, 16);
			}
			AppMain.selKindIndex = AppMain.kindIndex;
			AppMain.selChalIndex = AppMain.curChalIndex;
			Utils.sendMsg(mHandler, 19);
			return true;
		case KeyEvent.KEYCODE_MENU:
			// The menu is not shown when the user state is -3, but the key is still reported as
			// consumed.
			if (UsrInfo.Ins().getState() != -3) {
				menuWindow.setFocusable(true);
				menuWindow.setTouchable(true);
				menuWindow.setOutsideTouchable(true);
				// A background drawable is set so that outside touches and back can dismiss the
				// focusable popup.
				menuWindow.setBackgroundDrawable(new BitmapDrawable());
				menuWindow.update();
				menuWindow.showAtLocation(binding.getRoot(), Gravity.RIGHT, ZERO, ZERO);
				menuWindow.setOnDismissListener(new MenuDismissListener(this, 2));
				// The auto-start label shows turn-on or turn-off text according to the saved
				// preference.
				menuLayoutBinding.textPay.setText(getString(R.string.auto_start,
						                          getString(Prefs.getInstance().isAutoStart()?
						        		  R.string.turn_on:
						        		  R.string.turn_off)));
				// The version, user id and expiry lines share one try block, so if the package
				// lookup fails none of the three is updated.
				try {
					String mVerName = getPackageManager().getPackageInfo(getPackageName(), ZERO).versionName;
					menuLayoutBinding.nowMenuVer.setText(mVerName);
					menuLayoutBinding.numUsr.setText(String.format(getString(R.string.id_head),
														UsrInfo.Ins().getInfo("SER_ID")));
					menuLayoutBinding.lastDay.setText(String.format(getString(R.string.day_tips),
														UsrInfo.Ins().getExpire()));
				} catch (PackageManager.NameNotFoundException e) {}
				// Posted so that MenuTaskRunnable mode 0 runs after the popup has been laid out.
				menuLayoutBinding.menuFav.post(new MenuTaskRunnable(this, 0));
			}
			return true;
		// Recall of the previous channel; it runs only while the list is hidden and at least one
		// kind exists.
		case KeyEvent.KEYCODE_F3:
			if (!listhide || AppMain.kindNum <= 0) return true;
			AppAdapter mAp3 = AppAdapter.Ins();
			String mPrevKind = mAp3.getStr("PREV-KIND"),
					mPrevChal = mAp3.getStr("PREV-CHAL");
			// With no previous channel saved it just shows the bottom bar at once and returns
			// false, so onKeyDown goes on to check scan codes.
			if (TextUtils.isEmpty(mPrevChal)) {
				Utils.sendMsg(mHandler, 18, 0L);
				return false;
			}
			int mKindIndex = -1, mChalIndex = -1;
			if (!TextUtils.isEmpty(mPrevKind)) {
				// Lookup uses throwaway KindInfo/ChalItem objects carrying only a name, so the
				// match depends on how those classes define equals.
				KindInfo ki = new KindInfo();
				ki.name = mPrevKind;
				mKindIndex = AppMain.kindKeys.indexOf(ki);
			}
			// An unknown previous kind falls back to the first kind, and the previous channel name
			// is then searched there.
			if (mKindIndex < 0) {
				mKindIndex = 0;
				mPrevKind = AppMain.kindKeys.get(mKindIndex).name;
			}
			List<ChalItem> lci = AppMain.kindVals.get(mPrevKind);
			int mCn = lci.size();
			if (!TextUtils.isEmpty(mPrevChal) && mCn > 0) {
				ChalItem ci = new ChalItem();
				ci.name = mPrevChal;
				mChalIndex = lci.indexOf(ci);
			}
			if (-1 < mKindIndex && -1 < mChalIndex) {
				AppMain.curChalIndex = mChalIndex;
				AppMain.selChalIndex = mChalIndex;
				AppMain.chalNum      = mCn;
				// The kind names are swapped only when the kind actually changes, so recalling
				// twice toggles between two channels.
				if (mKindIndex != AppMain.kindIndex) {
					mAp3.saveStr("PREV-KIND", mAp3.getStr("CUR-KIND"));
					mAp3.saveStr("CUR-KIND", mPrevKind);
				}
				AppMain.kindIndex = mKindIndex;
				AppMain.selKindIndex = mKindIndex;
				// Playback is requested only if the recalled channel differs by name from the one
				// now playing, and the bottom bar is shown either way.
				if (!AppMain.curChal.name.equals(mPrevChal))
					Utils.sendMsg(mHandler, 6);
			}
			Utils.sendMsg(mHandler, 18);
			return true;
		}
		return false;
	}

	/**
	 * Opens the list popup and schedules it to close automatically after 10 s of inactivity
	 * (message 10).
	 */
	public final void showList() {
        listWindow.setFocusable(true);
		listWindow.showAtLocation(binding.getRoot(), Gravity.LEFT, ZERO, ZERO);
		listhide = false;

		mHandler.removeMessages(10);
		Utils.sendMsg(mHandler, 10, 10000L);

		// The kind adapter is refreshed by announcing removal of all rows and then insertion of
		// the current AppMain.kindKeys.
		kindAdapter.notifyItemRangeRemoved(0, kindAdapter.getItemCount());
		kindAdapter.kinds = AppMain.kindKeys;
		kindAdapter.notifyItemRangeInserted(0, kindAdapter.getItemCount());

		// Finds where the playing channel sits in the current kind's list. If it is not found,
		// curChalIndex keeps its old value, and a kind with no list gives chalNum 0.
		List<ChalItem> mList = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.kindIndex).name);
		AppMain.chalNum = mList == null ? ZERO : mList.size();
		if (AppMain.curChal != null) {
			int temp = ZERO;
			while (temp < AppMain.chalNum) {
				if (mList.get(temp).equals(AppMain.curChal)) {
					AppMain.curChalIndex = temp;
					break;
				}
				++temp;
			}
		} else {
			AppMain.curChalIndex = ZERO;
		}
		chalAdapter.setChannels(mList, -1);
		// Posted so that MenuTaskRunnable mode 1 runs after the grid has laid out the new
		// channels.
		listLayoutBinding.chalList.post(new MenuTaskRunnable(this, 1));
	}

	/**
	 * Stops and frees the view's player, resets both view states to idle and gives up audio focus.
	 * It then does the same for the static player held by MediaPlayerService.
	 */
	public final void releasePlayer() {
		IjkVideoView videoView = binding.videoView;
		IMediaPlayer player = videoView.mediaPlayer;
		if (player != null) {
			player.stop();
			videoView.mediaPlayer.release();
			videoView.mediaPlayer = null;
			videoView.currentState = IjkVideoView.STATE_IDLE;
			videoView.targetState = IjkVideoView.STATE_IDLE;
			((AudioManager) videoView.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
		IMediaPlayer servicePlayer = MediaPlayerService.mediaPlayer;
		if (servicePlayer != null) {
			if (servicePlayer.isPlaying()) {
				MediaPlayerService.mediaPlayer.stop();
			}
			MediaPlayerService.mediaPlayer.release();
			MediaPlayerService.mediaPlayer = null;
		}
		MediaPlayerService.mediaPlayer = null;
	}

	/**
	 * Raises the music stream by one step and shows the system volume UI.
	 */
	public final void volumeUp() {		
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (current < max + 1) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current + 1, AudioManager.FLAG_SHOW_UI);
		}		
	}

	/**
	 * dec_index picks the decoder; any value other than 0 or 1 is reset to 0 and saved. Index 0
	 * writes true and index 1 writes false under the media-codec preference key, committed
	 * synchronously.
	 */
	public void changeDec() {
		int index = AppAdapter.Ins().getInt("dec_index");
		if (index != 0 && index != 1) {
			AppAdapter.Ins().saveInt("dec_index", 0);
			index = 0;
		}
		Prefs.getInstance();
		String key = AppMain.res().getString(R.string.pref_key_using_media_codec);
		Prefs.editor.putBoolean(key, index == 0).commit();
	}

	/**
	 * Shuts down the analytics agent: it detaches the activity tracker from the application's
	 * lifecycle callbacks, cleans the session store, reports pending errors, saves config,
	 * re-initialises the stores and commits the analytics prefs. Finally it posts 0x302 to the
	 * MsgHub handler; every Throwable is swallowed so none of this can block destruction.
	 */
	@Override
	public final void execExDestroy() {
		super.execExDestroy();

		AgentManager mAgent = AgentManager.Holder.INSTANCE;
		try {
			if (mAgent.appContext == null)
				mAgent.appContext = getApplicationContext();
			ActivityTracker tracker = mAgent.tracker;
			if (tracker != null) {
				tracker.setCallback(null);
				tracker.tracking = false;
				Application app = tracker.application;
				if (app != null) {
					app.unregisterActivityLifecycleCallbacks(tracker.callbacks);
					tracker.application = null;
				}
			}
			if (mAgent.sessionStore != null) {
				mAgent.sessionStore.clean();
			}
			Context c = mAgent.appContext;
			if(c != null) {
				if (mAgent.reporter != null) {
					mAgent.reporter.reportErrorIfNeeded(c, System.currentTimeMillis());
				}
				ConfigStore.get(mAgent.appContext).save();
				SessionStore.init(mAgent.appContext);
				ActivityTracker.init(mAgent.appContext);
				AnalyticsStore.getPrefs(mAgent.appContext).edit().commit();
			}

			Handler hubHandler = MsgHub.handler;
			if (hubHandler != null) {
				Message mMsg = hubHandler.obtainMessage();
				mMsg.what = 0x302;
				MsgHub.handler.sendMessage(mMsg);
			}
		} catch (Throwable th) {}
	}

	/**
	 * Unregisters the loader listeners that onStart adds back, releases the player and removes
	 * every queued message, so no delayed play or hide message fires after the stop.
	 */
	@Override
	public final void execExStop() {
		super.execExStop();
		hideUpdateDialog();
		hidePayAllDialog();
		ChannelLoader.getInstance().delActListener(mOnExActListener);
		ChannelLoader.getInstance().delSpeedListener(mOnSpeedListener);
		releasePlayer();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Records the flag, and only a true value starts the permission flow.
	 */
	public void handlePs(boolean p) {
		psOk = p;
		if (p) {
			requirePermissions();
		}
	}

	/**
	 * Runs the page's stop and destroy hooks right after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		execStop();
		execDestroy();
	}

	/**
	 * The order matters here: analytics agent, native player libraries, loader listeners and
	 * loader init come first, then content and popup inflation, adapters, player and menu
	 * listeners. Last, handlePs(true) starts the permission check that kicks off loading.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AgentManager mAgent = AgentManager.Holder.INSTANCE;
		if (mAgent.appContext == null)
			mAgent.appContext = getApplicationContext();
		UiConfig.debugEnabled = false;
		Context context = mAgent.appContext;
		if (context != null) {
			// The agent is initialised if it is not yet both initialised and ready, and the same
			// check is repeated afterwards in case the context was still null here.
			if (!mAgent.initialized || !mAgent.ready)
				mAgent.init(context);
			Context appContext = mAgent.appContext;
			// vt is reset to 0 before ContextProbe.probe so that the value stored under "vt" is
			// whatever the probe sets.
			UiConfig.vt = 0;
			ContextProbe.probe(appContext);
			int vt = UiConfig.vt;
			SharedPreferences preferences = AnalyticsStore.getPrefs(ContextProbe.context);
			if (preferences != null) {
				preferences.edit().putInt("vt", vt).commit();
			}
		}
		if (!mAgent.initialized || !mAgent.ready)
			mAgent.init(mAgent.appContext);
		UiConfig.started = true;

		// The native player libraries must be loaded before any IjkMediaPlayer is created by the
		// video view.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		tokenInited  = new AtomicBoolean(false);
		mHandler = new MessageHandler(this);
		isPermissionOK = new AtomicBoolean(false);
		LinkManager instance = ChannelLoader.getInstance();
		this.mOnExActListener = new ExActListener(this);
		instance.addActListener(mOnExActListener);
		this.mOnSpeedListener = new SpeedCallback(this);
		instance.addSpeedListener(mOnSpeedListener);
		instance.init(this, "https://vod-api.example/api/app", comIdStr, keyStr, "google", confStr, "", "", "com.dreamvod.cr.fileprovider", "vod", true, 16166161);

		LayoutInflater mInflater = LayoutInflater.from(this);
		this.binding = DataBindingUtil.setContentView(this, R.layout.my_anim);

		this.listLayoutBinding = DataBindingUtil.inflate(mInflater, R.layout.list_layout, null, false);
		//动画layout
		this.centerLoadLayoutBinding = DataBindingUtil.inflate(mInflater, R.layout.center_load_layout, null, false);

		//底部layout
		this.bottomLayoutBinding = DataBindingUtil.inflate(mInflater, R.layout.bottom_layout, null, false);
		//login layout
		this.loginLayoutBinding = DataBindingUtil.inflate(mInflater, R.layout.login_layout, null, false);
		//menu
		this.menuLayoutBinding = DataBindingUtil.inflate(mInflater, R.layout.menu_layout, null, false);

		// The list popup fills the screen and takes focus so that D-pad keys reach its lists;
		// MenuDismissListener mode 0 reacts to its dismissal.
		this.listWindow = new PopupWindow(listLayoutBinding.getRoot(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listWindow.setFocusable(true);
		listWindow.setTouchable(true);
		listWindow.setOutsideTouchable(false);
		listWindow.setBackgroundDrawable(new BitmapDrawable());
		listWindow.setOnDismissListener(new MenuDismissListener(this, 0));

		// The spinner and bottom-bar popups are not focusable, so key events keep reaching this
		// activity while they are shown.
		this.centerWindow = new PopupWindow(centerLoadLayoutBinding.getRoot(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerWindow.setTouchable(true);
		centerWindow.setOutsideTouchable(false); 

		this.bottomWindow = new PopupWindow(bottomLayoutBinding.getRoot(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomWindow.setTouchable(true);
		bottomWindow.setOutsideTouchable(false);

		// The menu popup also closes on an outside touch, and its dismissal is handled by
		// MenuDismissListener mode 1.
		menuWindow = new PopupWindow(menuLayoutBinding.getRoot(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		menuWindow.setTouchable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.update();
		menuWindow.setOnDismissListener(new MenuDismissListener(this, 1));

		menuLayoutBinding.menuParent.setOnTouchListener(new MenuTouchListener(this));

		this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		// Channels are shown in a 3-column grid, and kinds in a vertical list without item
		// animations.
		this.gridLayoutManager = new GridLayoutManager(this, 3);
		mlinear = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		this.chalAdapter = new ChannelAdapter();
		listLayoutBinding.chalList.setAdapter(chalAdapter);
		kindAdapter = new KindAdapter();
		listLayoutBinding.kindList.setAdapter(kindAdapter);

		listLayoutBinding.chalList.setLayoutManager(gridLayoutManager);
		listLayoutBinding.kindList.setLayoutManager(mlinear);
		listLayoutBinding.kindList.setItemAnimator(null);

		this.favAdapter = new FavoriteAdapter();
		menuLayoutBinding.menuFavLs.setAdapter(favAdapter);
		menuLayoutBinding.menuFavLs.setLayoutManager(linearLayoutManager);

		// Each listener is kept in a field and forwards player events to MessageHandler.
		binding.videoView.setOnPreparedListener(this.mOnPreparedListener = new PreparedListener(this));
		binding.videoView.setOnErrorListener(this.mOnErrorListener = new ErrorListener(this));
		binding.videoView.setOnInfoListener(this.mOnInfoListener = new InfoListener(this));
		binding.videoView.setOnCompletionListener(this.mOnCompletionListener = new CompletionListener(this));

		mDetector = new GestureHelper(this, this);
		mDetector.setOnDoubleTapListener(this);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		centerLoadLayoutBinding.loadingImage.setImageResource(R.drawable.load_img_rotate_flower);
		// The cast requires load_img_rotate_flower to be an animation-list drawable, since
		// hideCenter and showCenter start and stop it.
		centerAnim = (AnimationDrawable) centerLoadLayoutBinding.loadingImage.getDrawable();

		mMenuListen = new MenuState(this);
		// Menu entries: the favourites entry opens the favourites list, textPay toggles
		// auto-start, and textHard and textSoft pick the hardware or software decoder.
		View mView = menuLayoutBinding.menuFav;
		mView.setOnClickListener(new MenuOpenClickListener(mMenuListen, favAdapter));
		mView.setOnFocusChangeListener(new MenuFocusListener(mMenuListen, favAdapter));
		mView.setOnKeyListener(new FavoriteKeyListener(mMenuListen, favAdapter, mView, menuLayoutBinding.menuFavList));
		TextView payView = menuLayoutBinding.textPay;
		payView.setOnClickListener(new AutoStartClickListener(mMenuListen, payView));
		payView.setOnFocusChangeListener(new SelectionFocusListener());
		payView.setOnKeyListener(new MenuButtonKeyListener(mMenuListen));
		View hardView = menuLayoutBinding.textHard;
		hardView.setOnClickListener(new ClickDispatcher(mMenuListen, 0));
		hardView.setOnFocusChangeListener(FocusHighlighter.HIGHLIGHT_ALT);
		hardView.setOnKeyListener(new MenuKeyListener(mMenuListen, 1));
		View softView = menuLayoutBinding.textSoft;
		softView.setOnClickListener(new SfDecClickListener(mMenuListen));
		softView.setOnFocusChangeListener(FocusHighlighter.HIGHLIGHT);
		softView.setOnKeyListener(new MenuKeyListener(mMenuListen, 0));
		//listener
		this.channelMenu = new ChannelMenu(this, chalAdapter, kindAdapter, favAdapter);
		channelMenu.kindList   		 = listLayoutBinding.kindList;
		kindAdapter.addAdapterItemListener(new ChannelMenu.KindListListener(channelMenu));

		channelMenu.channelList   		 = listLayoutBinding.chalList;
		channelMenu.channelAdapter.addAdapterItemListener(new ChannelMenu.ChannelListListener(channelMenu));

		channelMenu.favList    		 = menuLayoutBinding.menuFavLs;
		channelMenu.favoriteAdapter.addAdapterItemListener(new ChannelMenu.FavoriteListListener(channelMenu, menuLayoutBinding.menuFav));

		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		handlePs(true);
	}

	/**
	 * Flings are ignored until the list is loaded and while it is open. The swipe angle from the
	 * vertical is folded into 0..180 degrees; for example dx=10, dy=-100 gives atan(-0.1) = -5.7,
	 * then 174.3, and with a rightward dx that is direction 1 (up).
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(!listOK || !listhide) return false;
		float oldX = e1.getX();
		float oldY = e1.getY();
		float newX = e2.getX();
		float newY = e2.getY();

		// When dy is 0 the division gives plus or minus infinity, so atan returns +90 or -90
		// degrees and both become 90, a pure right (3) or left (7).
		double k = Math.atan((newX - oldX) / (newY - oldY));
		k = Math.toDegrees(k);
		if (k < 0.0) {
			k = 180 + k;
		}

		int mFlingDirection = -1;
		// A move under 15 px on both axes counts as no direction, which also covers dx and dy both
		// 0.
		if( (Math.abs(newX - oldX) < 15f)
				&& Math.abs(newY - oldY) < 15f ) {
			mFlingDirection = -1;
		}else {
			//右滑
			if (newX > oldX) {
				if (k < 22.5) {
					mFlingDirection = 5;
				} else if (k >= 22.5 && k < 67.5) {
					mFlingDirection = 4;
				} else if (k >= 67.5 && k < 112.5) {
					mFlingDirection = 3;
				} else if (k >= 112.5 && k < 157.5) {
					mFlingDirection = 2;
				} else if (k >= 157.5) {
					mFlingDirection = 1;
				}
			//左滑
			}else if (newX < oldX) {
				if (k < 22.5) {
					mFlingDirection = 1;
				} else if (k >= 22.5 && k < 67.5) {
					mFlingDirection = 8;
				} else if (k >= 67.5 && k < 112.5) {
					mFlingDirection = 7;
				} else if (k >= 112.5 && k < 157.5) {
					mFlingDirection = 6;
				} else if (k >= 157.5) {
					mFlingDirection = 5;
				}
			}
			//上下
			else {
				if (newY > oldY)
					mFlingDirection = 5;
				else if (newY < oldY)
					mFlingDirection = 1;
			}
		}

		// Directions 1, 2 and 8 are upward and change to the next channel; 4, 5 and 6 are downward
		// and change to the previous one. Both also need more than 50 px of vertical travel and a
		// vertical speed above 10. Left (7) lowers and right (3) raises the volume.
		switch (mFlingDirection) {
		case 1:
		case 2:
		case 8: // 上滑
			 //手指向上滑
			if (e1.getY() - e2.getY() > verticalMinDistance
					&& Math.abs(velocityY) > minVelocity && listhide && listOK) {
				++AppMain.curChalIndex;
				if (AppMain.curChalIndex >= AppMain.chalNum)
					AppMain.curChalIndex = 0;
				showBottomInfo();
				Utils.sendMsg(mHandler, 6);
			}
			break;
		case 5:
		case 6:
		case 4: // 下滑
			if (e2.getY() - e1.getY() > verticalMinDistance
					&& Math.abs(velocityY) > minVelocity && listhide && listOK) {
				--AppMain.curChalIndex;
				if (AppMain.curChalIndex < 0)
					AppMain.curChalIndex = AppMain.chalNum - 1;
				showBottomInfo();
				Utils.sendMsg(mHandler, 6);
			}
			break;
		case 7:
			int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (current < 0)	break;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current - 1, AudioManager.FLAG_SHOW_UI);
			break;
		case 3:
			volumeUp();
			break;
		}						

		return true;
	}

	/**
	 * Back is always consumed here. With the list hidden, the first press shows a toast and a
	 * second press within 2 s finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			if(listhide) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					MsgUtils.showToast(this, getString(R.string.exit_tips), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
							ZERO, UiConfig.dpToPx(50.0F));
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			return true;
		}
		// Until the channel list has loaded, every key other than back gets the default handling.
		if(!listOK) {
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
		// Left lowers the volume only while the list is hidden, then breaks out and goes on to the
		// checks below. Right raises it and returns at once.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (listhide) {
				int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (current < ZERO)	{
					break;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current - 1, AudioManager.FLAG_SHOW_UI);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (listhide) {
				volumeUp();
			}
			return true;
		}
		// Each digit is appended and shown, and any open list is hidden (message 10). The first
		// digit schedules message 9 for 3 s later; for example pressing 1 then 2 within that time
		// selects the 12th channel of the first kind.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			keyBuilder.append(keyCode - KeyEvent.KEYCODE_0);
			if (!binding.loadText.isShown())
				binding.loadText.setVisibility(View.VISIBLE);
			binding.loadText.setText(keyBuilder);
			Utils.sendMsg(mHandler, 10);
			if (firstPressNumKey) {
				firstPressNumKey = false;
				Utils.sendMsg(mHandler, 9, 3000L);
			}
			return super.onKeyDown(keyCode, event);
		}
		// Keys that handleKeyCode does not consume are matched by raw scan code. 64 launches
		// another app by package name, 75 acts as the recall key, 582 starts a voice web search,
		// and 402/403 act as channel up/down.
		if (!handleKeyCode(keyCode)) {
			// remote-specific scan codes
			switch (event.getScanCode()) {
				case 64:
					Utils.startApp(this, "com.google.android.youtube.tv");
					break;
				case 75:
					handleKeyCode(KeyEvent.KEYCODE_F3);
					break;
				case 582:
					try {
						Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
						intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
						startActivityForResult(intent, 110);
					} catch (Exception e) {}
					break;
				case 402:
					handleKeyCode(KeyEvent.KEYCODE_CHANNEL_UP);
					break;
				case 403:
					handleKeyCode(KeyEvent.KEYCODE_CHANNEL_DOWN);
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Channel keys start playback on release (message 6), so a held key only moves through
	 * channels on the bottom bar. This is skipped before the list loads or while the channel grid
	 * is visible.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		if (!listOK || listLayoutBinding.chalList.isShown()){
			return super.onKeyUp(keyCode, e);
		}
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			Utils.sendMsg(mHandler, 6);
			break;
		}
		return super.onKeyUp(keyCode, e);
	}

	/**
	 * Records the page pause and flushes the agent before the super call, swallowing any Throwable
	 * so the pause always completes.
	 */
	@Override
	public final void onPause() {

		AgentManager mAgent = AgentManager.Holder.INSTANCE;
		if (mAgent.appContext == null)
			mAgent.appContext = getApplicationContext();
		try {
			if (!mAgent.initialized || !mAgent.ready)
				mAgent.init(this);
			mAgent.sessionStore.markPause(getClass().getName());
			mAgent.flush();
		} catch (Throwable th) {}

		super.onPause();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		if (list != null && list.size() == perms.length)
			isPermissionOK.set(true);
	}

	/**
	 * Passes the result to EasyPermissions, which then calls the granted/denied callbacks and the
	 * annotated requirePermissions.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] perms, int[] gResult) {
		super.onRequestPermissionsResult(requestCode, perms, gResult);
		EasyPermissions.onRequestPermissionsResult(requestCode, perms, gResult, this);
	}

	/**
	 * Stores this page's start time under its class name and records analytics events. Event 8198
	 * is recorded only when the Class.forName lookup fails. Afterwards, a logged-in session with a
	 * loaded list replays the current channel and shows the bottom bar.
	 */
	@Override
	public final void onResume() {
		super.onResume();

			AgentManager mAgent = AgentManager.Holder.INSTANCE;
			if (mAgent.appContext == null)
				mAgent.appContext = getApplicationContext();
			try {
				if (!mAgent.initialized || !mAgent.ready)
					mAgent.init(this);
				SessionStore store = mAgent.sessionStore;
				String name = getClass().getName();
				if (!TextUtils.isEmpty(name)) {
					synchronized (store.pageTimes) {
						store.pageTimes.put(name, System.currentTimeMillis());
					}
				}
				try {
					Context mcontext =  mAgent.appContext;
					if (mcontext != null) {
						ReportUtil.prepare(mcontext);
						AnalyticsStore.record(mcontext, 4103, ReportUtil.Event.APP, System.currentTimeMillis());
					}
				} catch (Throwable t) {}

				Context context = mAgent.appContext;
				try {
					Class.forName("com.umeng.visual.UMVisualAgent");
				} catch (ClassNotFoundException e) {
					ReportUtil.prepare(context);
					AnalyticsStore.record(context, 8198, ReportUtil.Event.APP, System.currentTimeMillis());
				}
			} catch (Throwable th) {}
		if (UsrInfo.Ins().isLoginOK() && listOK) {
			Utils.sendMsg(mHandler, 6);
			showBottomInfo();
		}
	}

	/**
	 * A tap on the left half opens the list, like the OK key, and hides the bottom bar and
	 * spinner. A tap on the right half goes through onKeyDown with the menu key, and the method
	 * always returns false.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		MLog.d(TAG, "onSingleTapConfirmed " + e.getAction());
		if (!listOK || !UsrInfo.Ins().isLoginOK())
			return false;
		float click_x = e.getRawX();
		if (click_x <= (screenWidth / 2)) {
			AppMain.selKindIndex = AppMain.kindIndex;
			AppMain.selChalIndex = AppMain.curChalIndex;
			showList();
			Utils.sendMsg(mHandler, 16, 0L);
			Utils.sendMsg(mHandler, 14, 0L);
			
		}else {
			onKeyDown(KeyEvent.KEYCODE_MENU, null);
		}
		return false;
	}

	/**
	 * waitTokenPlay is read from execStoped before super.onStart() runs. The listeners removed in
	 * execExStop are added back, and the progress bar shows 20, or 40 if the creation-time network
	 * snapshot was connected.
	 */
	@Override
	public final void onStart() {
		waitTokenPlay = execStoped;
		super.onStart();
		ChannelLoader instance = ChannelLoader.getInstance();
		instance.addActListener(mOnExActListener);
		instance.addSpeedListener(mOnSpeedListener);
		binding.startProgressBar.setProgress(20);
		binding.secondsText.setText(getString(R.string.chk_net));
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			binding.startProgressBar.setProgress(40);
		}

	}

	@Override
	public final void onStop() {
		super.onStop();
		execStop();
	}

	/**
	 * Does nothing while the list is open. If the current kind is empty it shows the channel that
	 * is playing; the bar sits 25 px below the top and hides after 10 s (message 14).
	 */
	public void showBottomInfo() {
		if(!listhide) return;
		List<ChalItem> chals = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.kindIndex).name);
		ChalItem ci = chals.isEmpty() ? AppMain.curChal : chals.get(AppMain.curChalIndex); // an emptied kind: the one playing
		bottomLayoutBinding.bottomChalIdV.setText(String.valueOf(ci.number));
		bottomLayoutBinding.bottomChalNameV.setText(ci.name);
		if (listhide)
			bottomWindow.showAtLocation(binding.getRoot(), Gravity.TOP, ZERO, 25);
		bottomhide = false;

		Utils.sendMsg(mHandler, 14, 10000L);
	}

	/**
	 * Lets helper classes close the list through the handler without calling hideList directly.
	 */
	public static void sendHideList(MainActivity activity) {
		Utils.sendMsg(activity.mHandler, 10);
	}

	/**
	 * Both closeFavMenu and closeMenu post message 31, which restores the menu's focus and
	 * dismisses the menu popup.
	 */
	public static void closeFavMenu(MainActivity activity) {
		Utils.sendMsg(activity.mHandler, 31);
	}

	public static void closeMenu(MainActivity activity) {
		Utils.sendMsg(activity.mHandler, 31);
	}

	public static void sendHideListNow(MainActivity activity) {
		Utils.sendMsg(activity.mHandler, 10, 0L);
	}

	public static FavoriteAdapter getFavAdapter(MainActivity activity) {
		return activity.favAdapter;
	}

	public static ChannelAdapter getChalAdapter(MainActivity activity) {
		return activity.chalAdapter;
	}

	public static KindAdapter getKindAdapter(MainActivity activity) {
		return activity.kindAdapter;
	}

	public static ChannelListBase getListLayoutBinding(MainActivity activity) {
		return activity.listLayoutBinding;
	}

	public static boolean isListHidden(MainActivity activity) {
		return activity.listhide;
	}

	/**
	 * Gives PayLoginActPage the channel loader singleton as actCls.
	 */
	@Override
	public void createLoader() {
	    actCls =  ChannelLoader.getInstance();
	}

	public MessageHandler getMhandle() {
		return mHandler;
	}

	public boolean getlistOK() {
		return listOK;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public final void onPayMessage(Class<?> cls, String info) {
		showToast(info);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms))
			requirePermissions();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Touches go to GestureHelper, built in onCreate with this activity as its listener, which
	 * calls back into onFling and onSingleTapConfirmed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return mDetector.handleTouch(e);
	}

	/**
	 * At the end of a stream the current channel is requested again through message 6.
	 */
	public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
		public MainActivity activity;
		public CompletionListener(MainActivity mAc) {
			activity = mAc;
		}
		@Override
		public final void onCompletion(IMediaPlayer arg0) {
			MLog.d(TAG, "onCompletion");
			if (activity != null)
				Utils.sendMsg(activity.mHandler, 6);
		}
	}

	/**
	 * On a player error it moves to the next data host and retries the current channel after 3 s.
	 */
	public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
		public MainActivity activity;
		public ErrorListener(MainActivity mAc) {
			activity = mAc;
		}

		@Override
		public final boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
			if (activity == null)
				return false;
			HostUtil.Ins().switchNextDataHost();
			Utils.sendMsg(activity.mHandler, 6, 3000L);
			return false;
		}
	}

	/**
	 * Buffering start cancels a pending play request (message 6); buffering end marks the stream
	 * as playing.
	 */
	public static final class InfoListener implements IMediaPlayer.OnInfoListener {
		public MainActivity activity;
		public InfoListener(MainActivity mAc) {
			activity = mAc;
		}
		@Override
		public final boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
			if (activity == null)
				return false;
			switch (arg1) {
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				Utils.removeMsg(activity.mHandler, 6);
				break;

			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				activity.isPlaying = true;
				break;
			}
			return false;
		}

	}

	/**
	 * When the stream is ready, any pending replay (6) or host-switch retry (27) is cancelled.
	 * Message 5 then hides the overlays.
	 */
	public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
		public MainActivity activity;
		public PreparedListener(MainActivity mAc) {
			activity   = mAc;

		}
		@Override
		public final void onPrepared(IMediaPlayer arg0) {
			if(activity == null) return;
			activity.isPlaying = true;
			Utils.removeMsg(activity.mHandler, 6);
			Utils.removeMsg(activity.mHandler, 27);
			Utils.sendMsg(activity.mHandler, 5);
		}
	}

	/**
	 * Wraps each speed string in a Bundle under "speed" for message 15, which writes it into the
	 * spinner popup only while that popup is visible.
	 */
	public static final class SpeedCallback implements OnSpeedListener {
		public MainActivity activity;
		public SpeedCallback(MainActivity mAc) {
			activity = mAc;
		}

		@Override
		public final void onSpeed(String speed) {
			if (activity == null) return;
			Bundle data = new Bundle();
			data.putString("speed", speed);
			Utils.sendMsg(activity.mHandler, data, 15);
		}
	}

	/**
	 * Receives login and data events from the channel loader. Every callback first checks
	 * activity, which release() clears, so callbacks arriving after release do nothing.
	 */
	public static final class ExActListener extends PayLoginActPage.AbsActListener {
		public MainActivity activity;
		public ExActListener(MainActivity mAc) {
			super(mAc);
			activity   = mAc;
		}

		/**
		 * Both failure and success post message 1, which checks the login state itself and either
		 * continues loading or shows the default dialog.
		 */
		@Override
		public final void onFailed() {
			super.onFailed();
			if (activity != null) {
				Utils.sendMsg(activity.mHandler, 1);
			}
		}

		/**
		 * Missing channel maps mark the list as not loaded and set an error header with the user
		 * id, then run DelayedAction mode 11 on the UI thread. Otherwise the progress bar reaches
		 * 100 and message 3 follows after 1 s.
		 */
		@Override
		public final void onGetDataOver() {
			if (activity == null) return;
			if(AppMain.kindKeys == null || AppMain.kindVals == null) {
				activity.listOK = false;
				UsrInfo.Ins().setErrTipsHead(activity.getString(R.string.list_err_tips,
											 UsrInfo.Ins().getInfo("SER_ID"), "-", "-"));
				activity.runOnUiThread(new DelayedAction(this, 11));
			} else {
				MLog.d(TAG, "onChalList ok");
				activity.listOK = true;
				activity.binding.startProgressBar.setProgress(100);
				Utils.sendMsg(activity.mHandler, 3, 1000L);
			}
		}

		@Override
		public final void onSuccess() {
			super.onSuccess();
			if (activity != null) {
				Utils.sendMsg(activity.mHandler, 1);
			}
		}

		@Override
		public final void onToken() {
			if (activity == null) return;
			// With a valid token but no list yet, any running list task is cancelled and a fresh
			// ChalListTask is submitted, so at most one list task is held.
			if (!UsrInfo.Ins().tokenExpired() && !activity.listOK) {
				// restart the channel list task
				ChannelLoader loader = ChannelLoader.getInstance();
				Future<?> task = loader.listTask;
				if (task != null) {
					task.cancel(true);
					loader.listTask = null;
				}
				loader.listTask = loader.submitTask(new ChannelLoader.ChalListTask(loader));
			}
			// Every token event refreshes the player headers. Only the first one posts message 3.
			updatePlayerHeaders(activity);
			if (!activity.tokenInited.get()) {
				activity.tokenInited.set(true);
				Utils.sendMsg(activity.mHandler, 3);
			}
		}

		@Override
		public final void release() {
			super.release();
			activity = null;
		}
	}

	/**
	 * Toggles a channel in the favourites. It edits both the persisted FAV-LIST of channel names
	 * and the channel list of the kind named by R.string.sc_tv, then asks the UI thread to update
	 * focus.
	 */
	public final class FavTask extends Thread {
		public final MainActivity activity = MainActivity.this;
		public ChalItem chal;
		public FavTask(ChalItem i) {
			chal = i;
		}

		@Override
		public final void run() {
			readWriteLock.writeLock().lock();
			try {
				List<String> fav = (List<String>) AppAdapter.Ins().getObj("FAV-LIST");
				if(fav == null) {
					fav = new ArrayList<>();
				}
				KindInfo k = new KindInfo();
				k.name = AppMain.res().getString(R.string.sc_tv);
				int mKindIndex = AppMain.kindKeys.indexOf(k);
				List<ChalItem> l = AppMain.kindVals.get(AppMain.kindKeys.get(mKindIndex).name);
				String id = chal.name;
				// Matching uses the channel name, so a name already in the list is removed and a
				// new one is added.
				if(fav.indexOf(id) < 0) {
					fav.add(id);
					l.add(chal);
					MainActivity.this.runOnUiThread(new MenuFocusRunnable(this, 0));
				} else {
					fav.remove(id);
					l.remove(chal);
					MainActivity.this.runOnUiThread(new MenuFocusRunnable(this, 1));
				}
				AppAdapter.Ins().saveObj("FAV-LIST", fav);
				int mNum = l.size();
				// If the favourites kind is selected, the selection is clamped to the new size;
				// for example 5 channels with index 4, minus one, give chalNum 4 and index 3. An
				// empty kind sets the index to 0.
				if(AppMain.selKindIndex == mKindIndex) {
					//刷新
					AppMain.chalNum = mNum;
					if(AppMain.selChalIndex >= AppMain.chalNum && AppMain.chalNum != 0) {
						AppMain.selChalIndex = AppMain.chalNum - 1 ;
					}else if (AppMain.chalNum == 0) {
						AppMain.selChalIndex = 0;
					}
					MainActivity.this.runOnUiThread(new MenuFocusRunnable(this, 2));
				}
				MainActivity.this.runOnUiThread(new KindSelectRunnable(this, mKindIndex));
			} catch (Exception e) {
				e.printStackTrace();
				MLog.e(TAG, "");
			} finally {
				try {
					readWriteLock.writeLock().unlock();
				} catch (Exception e) {
					e.printStackTrace();
					MLog.e(TAG,  "FavTask unlock err");
				}
			}
		}
	}

	/**
	 * Runs on the main thread and keeps a strong reference to the activity; every overlay, list
	 * and playback step in the activity is driven from its message switch.
	 */
	public static final class MessageHandler extends Handler {
		public MainActivity mTarget;
		public MessageHandler(MainActivity activity) {
			mTarget = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			switch(msg.what) {
			// Message 1 follows a login result. When logged in it refreshes headers, hides the pay
			// dialog and sets progress to 60; otherwise it releases the player and shows the
			// default dialog.
			case 1:
				mTarget.scanConfig(ChannelLoader.getInstance());			
				if (UsrInfo.Ins().isLoginOK()) {
					updatePlayerHeaders(mTarget);
					mTarget.hidePayAllDialog();
					mTarget.binding.startProgressBar.setProgress(60);
				} else {
					mTarget.releasePlayer();
					mTarget.showDefaultActDialog();
				}
				break;
			// Message 3 starts playback only when the list, login and GarnoNix are all ready. It
			// clears the progress views, posts 21, applies the decoder choice, shows the video
			// view and posts 6.
			case 3:
				if (mTarget.listOK && UsrInfo.Ins().isLoginOK() && GarnoNix.Ins().isInited()) {
					mTarget.binding.progressLayout.removeAllViews();
					Utils.sendMsg(mTarget.mHandler, 21);
					mTarget.changeDec();
					mTarget.binding.videoView.setVisibility(View.VISIBLE);
					Utils.sendMsg(mTarget.mHandler, 6);
				}
				break;
			case 23:
				if (mTarget.scrollTextWindow != null)
					mTarget.scrollTextWindow.dismiss();
				break;
			// Message 27 retries the current channel on the next data host.
			case 27:
				HostUtil.Ins().switchNextDataHost();
				Utils.sendMsg(mTarget.mHandler, 6);
				break;
			// Message 31 moves focus from the favourites list back to the main menu, dismisses the
			// menu popup and hides the favourites list.
			case 31:
				MenuBindingBase mMb = mTarget.menuLayoutBinding;
				Utils.changeViewFocus(mMb.menuFavList, false, false);
				mMb.menuFavList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				Utils.changeViewFocus(mMb.menuLayout, true, false);
				mMb.menuLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				mTarget.menuWindow.dismiss();
				mMb.menuFavList.setVisibility(View.GONE);
				break;
			// Message 5 hides the spinner now and the bottom bar after 3 s.
			case 5:
				mTarget.isPlaying = true;
				Utils.sendMsg(mTarget.mHandler, 14, 3000L);
				Utils.sendMsg(mTarget.mHandler, 16);
				break;
			// Message 6 plays the current channel. chalNum is refreshed from the current kind and
			// the index is clamped; for example chalNum 3 and index 5 give index 2. An empty kind
			// replays curChal, or returns if none exists.
			case 6: {
				mTarget.isPlaying = false;
				if (mTarget.centerhide && mTarget.bottomhide)
					ChannelLoader.getInstance().startUpdateSpeed();
				List<ChalItem> mList = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.kindIndex).name);
				AppMain.chalNum = mList.size();
				if (AppMain.chalNum <= ZERO) {
					if (AppMain.curChal == null)
						return;
				} else {
					if (AppMain.curChalIndex < ZERO)
						AppMain.curChalIndex = ZERO;
					else if (AppMain.curChalIndex >= AppMain.chalNum)
						AppMain.curChalIndex = AppMain.chalNum - 1;
					AppMain.curChal = mList.get(AppMain.curChalIndex);
				}
				// The spinner and bottom bar are shown, the current channel name becomes the
				// previous one, and the new name is saved before playUrl.
				Utils.sendMsg(mTarget.mHandler, 17);
				Utils.sendMsg(mTarget.mHandler, 18);
				AppAdapter mAp = AppAdapter.Ins();
				mAp.saveStr("PREV-CHAL", mAp.getStr("CUR-CHAL"));
				mAp.saveStr("CUR-CHAL", AppMain.curChal.name);
				playUrl(mTarget, AppMain.curChal.url);
				break;
			}
			// Message 9 ends numeric entry. The typed number is 1-based over the first kind, so 12
			// picks index 11. Unparseable input becomes -1 and shows the bad-id toast, and the
			// buffer is always cleared afterwards.
			case 9: {
				mTarget.firstPressNumKey = true;
				int mNum = -1, temp;
				try {
					mNum = Integer.parseInt(mTarget.keyBuilder.toString()) - 1;
				} catch (Exception e) {}
				List<ChalItem> mTe = AppMain.kindVals.get(AppMain.kindKeys.get(ZERO).name);
				temp = mTe.size();
				if (mNum >= 0 && mNum < temp) {
					AppMain.curChalIndex = mNum;
					AppMain.selChalIndex = mNum;
					AppMain.chalNum      = temp;
					AppMain.kindIndex = ZERO;
					AppMain.selKindIndex = ZERO;
					AppAdapter mAp = AppAdapter.Ins();
					mAp.saveStr("PREV-KIND", mAp.getStr("CUR-KIND"));
					mAp.saveStr("CUR-KIND", AppMain.kindKeys.get(AppMain.kindIndex).name);
					Utils.sendMsg(mTarget.mHandler, 18);
					Utils.sendMsg(mTarget.mHandler, 6);
				} else {
					showToast(AppMain.res().getString(R.string.err_chal_id));
				}
				mTarget.keyBuilder.setLength(ZERO);
				mTarget.binding.loadText.setVisibility(View.GONE);
				break;
			}
			// Message 10 closes the list. If the kind left selected has no channels it falls back
			// to the first kind and looks up the playing channel there; when it is absent, the
			// last index is used, for example 8 channels give index 7.
			case 10: {
				hideList(mTarget);
				AppMain.chalNum = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.kindIndex).name).size();
				if (AppMain.chalNum == ZERO) {
					AppMain.kindIndex = ZERO;
					List<ChalItem> l = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.kindIndex).name);
					AppMain.chalNum = l.size();
					if (AppMain.curChal != null) {
						AppMain.curChalIndex = l.indexOf(AppMain.curChal);
					} else
						AppMain.curChalIndex = ZERO;
					if (AppMain.curChalIndex < ZERO) //未播放
						AppMain.curChalIndex = AppMain.chalNum - 1;
				}
				AppMain.selChalIndex = AppMain.curChalIndex;
				AppMain.selKindIndex = AppMain.kindIndex;
				// Both list columns block focus while hidden. If nothing is playing, the spinner
				// and bottom bar are shown again.
				Utils.changeViewFocus(mTarget.listLayoutBinding.kindLayout, false, false);
				mTarget.listLayoutBinding.kindLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				Utils.changeViewFocus(mTarget.listLayoutBinding.chalLayout, false, false);
				mTarget.listLayoutBinding.chalLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				if (!mTarget.isPlaying) {
					Utils.sendMsg(mTarget.mHandler, 17, 0L);
					Utils.sendMsg(mTarget.mHandler, 18, 0L);
				}
				break;
			}
			// Message 14 hides the bottom bar, and stops the speed updates only when the spinner
			// is hidden as well.
			case 14:
				if (mTarget.centerhide)
					ChannelLoader.getInstance().stopUpdateSpeed();
				if (!mTarget.bottomhide)
					mTarget.bottomWindow.dismiss();
				mTarget.bottomhide = true;
				break;
			// Message 15 shows the buffer speed, but only while the spinner popup is on screen.
			case 15:
				String mSpeed = msg.getData().getString("speed");
				if (!mTarget.centerhide)
					mTarget.centerLoadLayoutBinding.bufferSpeed.setText(mSpeed);
				break;
			case 16:
				MainActivity.hideCenter(mTarget);
				break;
			case 17:
				showCenter(mTarget);
				break;
			case 18:
				mTarget.showBottomInfo();
				break;
			case 19:
				mTarget.showList();
				break;
			default:
				break;
			}
		}

	}
}
