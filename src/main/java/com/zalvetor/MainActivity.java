/*
 * Runs the app's main screen: four buttons open fragments or other activities, a clock refreshes
 * each minute, and a PasscodeDialog gates entry at launch and after the home key. Login, payment
 * and update events arrive through ActListener, which posts numbered messages to MainHandler; the
 * handler then shows or hides pay dialogs, toggles the splash image and starts VodLoader tasks.
 * FragmentStack tracks pushed fragments, and its count drives back and menu key handling. onStart
 * registers receivers and listeners that execExStop and execExDestroy remove, and only the
 * task-root instance does this work, since a second launcher instance finishes itself in onCreate.
 */
package com.zalvetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ui.binding.MainBindingBase;

import callbacks.MenuKeyListener;
import callbacks.PayInputCardListener;
import callbacks.PsDialogDismissListener;
import callbacks.UpdateRunnable;

import com.base.PayLoginActPageEx;
import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.dream.paylogin.dialogs.PayLoginOpDialog;
import com.dream.paylogin.dialogs.PayRegOpDialog;
import com.dream.paylogin.utils.PermUtils;
import com.dreamvod.cr.peach.R;
import com.glide.MGlideModule;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import app.dialog.CacheSettingsDialog;
import app.dialog.CardInputDialog;
import app.dialog.CardPayDialog;
import app.handler.PayResultHandler;
import app.dialog.LoginErrDialog;
import dialogs.LoginMsgDialog;
import app.dialog.LoginOpDialog;
import dialogs.MenuDialog;
import app.dialog.PasscodeDialog;
import app.dialog.PayRegisterPage;

import app.util.FragmentStack;

import app.dalretix.MainFragment;
import app.dalretix.PasswordFragment;
import app.dalretix.SearchFragment2;

import app.menu.ClickDispatcher;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.vod.VodLoader;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sdk.session.LinkManager;

import tasks.DelayedAction;

import app.base.BaseFragment;

import utils.AppMain;

/**
 * Overrides PayLoginActPageEx's show and hide pay dialog methods and its execExStop and
 * execExDestroy, and also implements the EasyPermissions callbacks and the click listener for
 * three of the four buttons.
 */
public class MainActivity extends PayLoginActPageEx implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
    public static final int defaultCode;
    private MainBindingBase activityMainBinding;
    private AppAdapter appAdapter;
    private CardInputDialog cardDialog;
    private Dialog cardResultDialog;
    private View contentV;
    /**
     * Set false while permissions are being requested and true once all of perms are held; it is
     * created in onCreate.
     */
    private AtomicBoolean isPermissionOK;
    private MainActivity.ActListener mOnActListener;
    private MainFragment mainKindFragment;
    private MenuDialog menuDialog;
    private LoginMsgDialog loginMsgDialog = null;
    /**
     * Restored from the saved act_restart flag in onCreate; a fresh launch leaves it false.
     */
    private boolean logined = false;
    private String confStr = "conf";
    private String comIdStr = "9999";
    private String tKeyStr = "google";
    private PasscodeDialog psDialog = null;
    private CacheSettingsDialog setDialog = null;
    private MainActivity.HomeKeyReceiver homeReceiver = null;
    /**
     * Splash image, looked up and shown by message 27 while not logged in, and set back to null by
     * 27 once login succeeds.
     */
    private ImageView startV = null;
    private MainActivity.MainHandler mHandler = null;
    /**
     * Set by HomeKeyReceiver when the home key closes system dialogs; onResume consumes it to show
     * the passcode dialog again.
     */
    private boolean isReturningFromHome = false;
    /**
     * Whether this instance is the root of its task; a non-root instance skips the start, stop and
     * destroy work.
     */
    private boolean actIsTaskRoot = true;
    private TimeReceiver timeReceiver = null;
    private String keyStr = "forcetv";
    private LoginOpDialog payLoginOpDialog = null;
    private PayRegisterPage payRegOpDialog = null;
    private CardPayDialog payInputCardDialog = null;
    private LoginErrDialog payLoginErrTipsDialog = null;
    private static final String TAG = "ZalveTor/Main";
    /**
     * Requested together; onPermissionsGranted compares the size of the granted list against this
     * array's length of five.
     */
    private static final String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"};

    /**
     * Turns loader callbacks into MainHandler messages so the UI work runs on the main thread.
     * execExDestroy nulls activity, which is what the null checks guard against.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity act) {
            this.activity = act;
        }

        @Override
        public void onInfo(String info, long days) {
        }

        @Override
        public void onFailed() {
            super.onFailed();
            // Pops back-stack entries until one remains: with 3 entries, pops happen at num 3 and
            // num 2, and the loop stops at num 1. The count is read once and the loop tracks it in
            // num.
            FragmentManager fm = this.activity.getSupportFragmentManager();
            int num = fm.getBackStackEntryCount();
            int i = num - 1;
            while (num > 1) {
                this.activity.getSupportFragmentManager().popBackStack();
                num = i;
                i--;
            }
            // Message 32 shows the login error dialog when not logged in, and 18 then asks the
            // activity for its act dialog.
            Utils.sendMsg(MainActivity.getHandler(this.activity), 32);
            Utils.sendMsg(MainActivity.getHandler(this.activity), 18);
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            VodLoader loader = VodLoader.getInstance();
            MainActivity act = this.activity;
            // The notice task is submitted only once; any existing future, finished or not, blocks
            // a second submit.
            if (loader.showNoticeFuture == null) {
                loader.showNoticeFuture = (Future<VodLoader.ShowNoticeTask>) loader.submitTask(new VodLoader.ShowNoticeTask(loader, act));
            }
            // 32 hides the pay dialogs, 26 fires three seconds later to act on the splash, and 30
            // starts the movie-list sync.
            Utils.sendMsg(MainActivity.getHandler(this.activity), 32);
            Utils.sendMsg(MainActivity.getHandler(this.activity), 26, 3000L);
            Utils.sendMsg(MainActivity.getHandler(this.activity), 30);
        }

        @Override
        public void onPay(boolean success, String msg) {
            if (this.activity == null) {
                return;
            }
            // The bundle keys are the pay_val and pay_msg strings; case 21 reads pay_val back
            // using the same resource.
            Bundle data = new Bundle();
            data.putBoolean(this.activity.getString(com.dream.paylogin.R.string.pay_val), success);
            data.putString(this.activity.getString(com.dream.paylogin.R.string.pay_msg), msg);
            Utils.sendMsg(MainActivity.getHandler(this.activity), data, 21);
        }

        @Override
        public void onUpdate(File apkFile, String appName) {
            Activity act = this.activity;
            if (act == null || apkFile == null) {
                return;
            }
            // Update handling is posted to the UI thread; a null file or a cleared activity ends
            // the call early.
            act.runOnUiThread(new UpdateRunnable(this, apkFile, appName));
        }

        @Override
        public void onImg(List<String> imgLst) {
        }

        @Override
        public void onToken() {
        }
    }

    /**
     * Dispatches numbered messages from ActListener, handlePs and itself. execExDestroy clears
     * activity and removes pending messages, so a message that arrives later does nothing.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.activity == null) {
                return;
            }
            switch (msg.what) {
                case 18:
                    this.activity.showActDialog();
                    return;
                case 21:
                    // Clears the card dialog's paying flag, if that dialog exists, before passing
                    // the success flag to createPayResultHandler.
                    if (this.activity.payInputCardDialog != null) {
                        this.activity.payInputCardDialog.paying = false;
                    }
                    this.activity.createPayResultHandler(msg.getData().getBoolean(this.activity.getString(com.dream.paylogin.R.string.pay_val)));
                    return;
                case 22:
                    MainActivity.showCardDialog(this.activity);
                    return;
                case 24:
                    this.activity.changeFragment(new PasswordFragment(), false);
                    return;
                case 25:
                    // Queues 27 to set up the splash before asking for permissions; 27 runs only
                    // after this message returns.
                    Utils.sendMsg(this, 27);
                    MainActivity.askPermissions(this.activity);
                    return;
                case 26:
                    // Runs DelayedAction 13 on the UI thread only while the splash view is still
                    // held.
                    if (MainActivity.getStartV(this.activity) != null) {
                        this.activity.runOnUiThread(new DelayedAction(this, 13));
                        return;
                    }
                    return;
                case 27:
                    // When logged in, hides the splash and drops the reference so a later 26 skips
                    // it; otherwise looks up start_v, gives it start_bg and shows it.
                    if (UsrInfo.Ins().isLoginOK()) {
                        if (MainActivity.getStartV(this.activity) != null) {
                            MainActivity.getStartV(this.activity).setVisibility(View.GONE);
                            MainActivity.setStartV(this.activity, null);
                            return;
                        }
                        return;
                    }
                    MainActivity.setStartV(this.activity, (ImageView) this.activity.findViewById(R.id.start_v));
                    MainActivity.getStartV(this.activity).setBackgroundResource(R.drawable.start_bg);
                    MainActivity.getStartV(this.activity).setVisibility(View.VISIBLE);
                    return;
                case 30:
                    if (UsrInfo.Ins().isLoginOK()) {
                        VodLoader loader = VodLoader.getInstance();
                        MainActivity act = this.activity;
                        // Any running sync is cancelled with interruption and then replaced, so
                        // only one movie-list future is tracked.
                        Future<?> future = loader.movieListFuture;
                        if (future != null) {
                            future.cancel(true);
                            loader.movieListFuture = null;
                        }
                        loader.movieListFuture = loader.submitTask(new VodLoader.SyncMovieListTask(act));
                        return;
                    }
                    // When not logged in, switches to non-manual login and restarts the loader's
                    // init task.
                    UsrInfo.Ins().setManuallyLogin(false);
                    VodLoader.getInstance().stopInitTask(false);
                    VodLoader.getInstance().startInitTask(true, true);
                    return;
                case 32:
                    UsrInfo.Ins().isLoginOK();
                    // When not logged in, deletes all database data, resets SP_HOME_PLAY_TIME to 0
                    // and shows the error dialog, whose cancel button backs out of the activity.
                    if (UsrInfo.Ins().isLoginOK()) {
                        this.activity.hidePayAllDialog();
                        return;
                    } else {
                        DBMgr.Ins().delAllDataBese();
                        SPUtils.getInstance().put("SP_HOME_PLAY_TIME", 0L);
                        this.activity.showDefaultActDialog2();
                        return;
                    }
                case 33:
                    String tips = (String) msg.obj;
                    // msg.obj must be a String; a null or empty string shows no toast.
                    if (!TextUtils.isEmpty(tips)) {
                        AppMain.showToast(tips);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    static {
        defaultCode = 0;
        try {
            // The native library backs init(). A load failure is only logged, and onCreate catches
            // the UnsatisfiedLinkError when init() is then called.
            System.loadLibrary("globaltv");
        } catch (UnsatisfiedLinkError | Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "");
        }
    }

    private native void init();

    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        // Only the task-root instance tears down the shared singletons.
        if (this.actIsTaskRoot) {
            FragmentStack mgr = FragmentStack.getInstance();
            if (mgr.fragmentStack != null) {
                FragmentManager fm = getSupportFragmentManager();
                // Pops once per counted fragment: with fragmentCount 2, i is 2 and then 1 and both
                // pop; at i 0 the loop breaks, leaving the counter at -1 before the stack is
                // cleared and the singleton is dropped.
                while (true) {
                    int i = mgr.fragmentCount;
                    mgr.fragmentCount = i - 1;
                    if (i <= 0) {
                        break;
                    }
                    try {
                        fm.popBackStack();
                    } catch (Exception e) {
                    }
                }
                mgr.fragmentStack.clear();
                mgr.fragmentStack = null;
            }
            FragmentStack.instance = null;
            VodLoader.getInstance().release(this);
            try {
                // Both unregisters share one try, so an exception from the time receiver skips the
                // home receiver cleanup.
                unregisterReceiver(this.timeReceiver);
                if (this.homeReceiver != null) {
                    unregisterReceiver(this.homeReceiver);
                    this.homeReceiver.activity = null;
                    this.homeReceiver = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Breaking the back references and removing queued messages means late callbacks hit
            // their null checks rather than this destroyed activity.
            if (this.mHandler != null) {
                this.mHandler.activity = null;
                this.mHandler.removeCallbacksAndMessages(null);
                this.mHandler = null;
            }
            if (this.mOnActListener != null) {
                this.mOnActListener.activity = null;
                this.mOnActListener = null;
            }
            // The static Glide state points at this activity's loader and context, so it is reset
            // here.
            MGlideModule.headerProvider = null;
            MGlideModule.appContext = null;
            MGlideModule.headerCache = null;
            MGlideModule.httpClient = null;
            // Ends the process unless isActRestarted reports that the activity is being recreated.
            if (!isActRestarted()) {
                System.exit(-1);
            }
        }
    }

    @Override
    public final void execExStop() {
        super.execExStop();
        // Undoes what onStart registered, removing the home receiver and the act listener, and
        // dismisses both card dialogs.
        if (this.actIsTaskRoot) {
            unregisterReceiver(this.homeReceiver);
            VodLoader.getInstance().delActListener(this.mOnActListener);
            if (this.cardDialog != null) {
                this.cardDialog.dismiss();
                this.cardDialog = null;
            }
            if (this.cardResultDialog != null) {
                this.cardResultDialog.dismiss();
                this.cardResultDialog = null;
            }
        }
    }

    @Override
    public final void onBackPressedFragment() {
        // Reads the top of FragmentStack at index fragmentCount - 1 and refreshes its time. A
        // count of 0 does nothing, and the top entry must be a BaseFragment.
        FragmentStack mgr = FragmentStack.getInstance();
        int count = mgr.fragmentCount;
        Fragment fg;
        if (count == 0) {
            fg = null;
        } else {
            fg = (Fragment) mgr.fragmentStack.get(count - 1);
        }
        if (fg != null) {
            ((BaseFragment) fg).updateTime();
        }
    }

    public final void updateClock() {
        // Builds a 12-hour clock: 00:05 gives hour2 12 with AM, and 13:07 gives 01:07 with PM. It
        // is called from onStart and on each TIME_TICK broadcast.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String suffix = hour >= 12 ? "PM" : "AM";
        int hour2 = hour % 12;
        if (hour2 == 0) {
            hour2 = 12;
        }
        this.activityMainBinding.timeSuffixTv.setText(suffix);
        this.activityMainBinding.timeTv.setText(String.format("%02d:%02d", Integer.valueOf(hour2), Integer.valueOf(minute)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        toString();
        // Captured early so that onStart, execExStop and execExDestroy can skip shared setup for a
        // non-root instance.
        this.actIsTaskRoot = isTaskRoot();
        if (!this.actIsTaskRoot) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                intent.toString();
                // A launcher MAIN intent on a non-root instance means the task already has a root,
                // so this copy finishes before any handler or listener is created.
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The handler must exist before setMsgHandler and initPayLogin, and before any listener
        // posts to it.
        this.mHandler = new MainActivity.MainHandler(this);
        this.isPermissionOK = new AtomicBoolean(false);
        setMsgHandler(this.mHandler);
        initPayLogin();
        try {
            // Guarded because the static block only logs a failed library load.
            init();
        } catch (UnsatisfiedLinkError e) {
            MLog.e(TAG, "no libglobaltv");
        }
        this.appAdapter = AppAdapter.Ins();
        View view = findViewById(android.R.id.content);
        this.contentV = view;
        // walks up the parents, clearing each background
        for (; view != null; view = (View) view.getParent()) {
            view.setBackgroundResource(0);
        }
        UsrInfo usr = UsrInfo.Ins();
        // Marked manual here; message 30 sets it to false when it restarts login.
        usr.setManuallyLogin(true);
        LinkManager loader = VodLoader.getInstance();
        // Configures the shared loader with the API base and the ids and keys held in fields; the
        // same loader then becomes the Glide header provider.
        loader.init(this, "https://vod-api.example/api/app", this.comIdStr, this.keyStr, this.tKeyStr, this.confStr, "", "", "com.dreamvod.cr.fileprovider", "vod", true, 16166161);
        MGlideModule.headerProvider = loader;
        MGlideModule.appContext = getApplicationContext();
        LinkManager provider = MGlideModule.headerProvider;
        if (provider != null) {
            provider.addActListener(new MGlideModule.TokenRefreshListener());
        }
        // Kept in mOnActListener so that execExStop can remove it and onStart can add it back.
        loader.addActListener(this.mOnActListener = new MainActivity.ActListener(this));
        // appBtn1 goes through ClickDispatcher with code 2, while the other three buttons route to
        // onClick.
        this.activityMainBinding.appBtn1.setOnClickListener(new ClickDispatcher(this, 2));
        this.activityMainBinding.appBtn2.setOnClickListener(this);
        this.activityMainBinding.appBtn3.setOnClickListener(this);
        this.activityMainBinding.appBtn4.setOnClickListener(this);
        // After a recreate, the saved flag goes into logined and the passcode dialog is not shown;
        // only a fresh launch shows it here.
        if (savedInstanceState != null) {
            this.logined = savedInstanceState.getBoolean(getString(R.string.act_restart));
        } else {
            showPsDialog();
        }
        this.activityMainBinding.appBtn2.getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusChangeListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.d(TAG, "getFragmentNum " + FragmentStack.getInstance().fragmentCount);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back with exactly one fragment re-enables focus in the apps row that onClick
                // blocked, and moves focus to the first button.
                if (FragmentStack.getInstance().fragmentCount == 1) {
                    this.activityMainBinding.appsLayout.setFocusable(true);
                    this.activityMainBinding.appsLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    this.activityMainBinding.appBtn1.requestFocus();
                    break;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu opens only when no fragment is pushed; any open menu dialog is
                // dismissed and replaced.
                if (FragmentStack.getInstance().fragmentCount < 1) {
                    if (this.menuDialog != null) {
                        this.menuDialog.dismiss();
                        this.menuDialog = null;
                    }
                    this.menuDialog = new MenuDialog(this);
                    this.menuDialog.show();
                    this.menuDialog.menuKeyListener = new MenuKeyListener(this);
                    break;
                }
                break;
        }
        // Raw scan codes are checked for every key, independently of keyCode. 64 launches the
        // YouTube TV package and 582 starts a web-search activity with request code 110, ignoring
        // any failure to start it.
        switch (event.getScanCode()) {
            case 64:
                Utils.startApp(this, "com.google.android.youtube.tv");
                break;
            case 582:
                try {
                    Intent intent = new Intent("android.speech.action.WEB_SEARCH");
                    intent.putExtra("calling_package", getPackageName());
                    startActivityForResult(intent, 110);
                    break;
                } catch (Exception e) {
                    break;
                }
        }
        // Always defers to the superclass, so these keys are not consumed here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back into logined under the same act_restart key.
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only HomeKeyReceiver sets the flag, so this prompts for the passcode again after the
        // home key and registers the home receiver again.
        if (this.isReturningFromHome) {
            showPsDialog();
            this.isReturningFromHome = false;
            regReceiverHome();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A non-root instance skips registration, matching execExStop and execExDestroy.
        if (!this.actIsTaskRoot) {
            return;
        }
        // The flag is set and the headers loaded while holding the MGlideModule class lock.
        synchronized (MGlideModule.class) {
            MGlideModule.innerHeadersFlag = true;
            MGlideModule.loadInnerHeaders();
        }
        // Adds back the act listener that execExStop removed.
        VodLoader.getInstance().addActListener(this.mOnActListener);
        // Refreshes the clock at once, because TIME_TICK only arrives when the minute changes.
        updateClock();
        // Registered only once; the field stays set across stops and is unregistered in
        // execExDestroy.
        if (this.timeReceiver == null) {
            this.timeReceiver = new TimeReceiver();
            IntentFilter timeFilter = new IntentFilter("android.intent.action.TIME_TICK");
            registerReceiver(this.timeReceiver, timeFilter);
        }
        regReceiverHome();
    }

    public final void showPsDialog() {
        // Any earlier dialog is dismissed first so only one is held; the new one cannot be
        // cancelled and is sized to fill the screen after show().
        if (this.psDialog != null) {
            this.psDialog.dismiss();
        }
        this.psDialog = new PasscodeDialog(this);
        this.psDialog.setCancelable(false);
        this.psDialog.setOnDismissListener(new PsDialogDismissListener(this, 2));
        this.psDialog.show();
        Window wd = this.psDialog.getWindow();
        wd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void handlePs(boolean appInstalled) {
        // Only a true flag posts message 25, which sets up the splash and then asks for
        // permissions; mHandler is null after destroy.
        if (appInstalled) {
            if (this.mHandler != null) {
                Utils.sendMsg(this.mHandler, 25, 0L);
            }
        }
    }

    public void regReceiverHome() {
        // One receiver is reused across registrations; the reason extra of CLOSE_SYSTEM_DIALOGS
        // tells the home key apart from recent apps.
        if (this.homeReceiver == null) {
            this.homeReceiver = new MainActivity.HomeKeyReceiver(this);
        }
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(this.homeReceiver, homeFilter);
    }

    public static void askPermissions(MainActivity activity) {
        activity.requirePermissions();
    }

    /**
     * EasyPermissions calls this again once every permission for PERM_CODE is granted, so a grant
     * after the request also reaches the task start below.
     */
    @AfterPermissionGranted(PermUtils.PERM_CODE)
    private void requirePermissions() {
        MLog.d(TAG, "requirePermissions");
        String[] permissions = perms;
        // If any of the five is missing, clears the flag, requests them with an empty rationale
        // and returns.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            this.isPermissionOK.set(false);
            EasyPermissions.requestPermissions(this, "", PermUtils.PERM_CODE, permissions);
            return;
        }
        this.isPermissionOK.set(true);
        if (this.isPermissionOK != null && this.isPermissionOK.get()) {
            VodLoader loader = VodLoader.getInstance();
            MainActivity.MainHandler handler = this.mHandler;
            // Cancels any earlier translator task, then builds a new one with this activity's
            // handler and submits it.
            loader.cancelTranslator();
            loader.translatorTask = new VodLoader.InitTranslatorTask(this, handler);
            loader.translatorFuture = loader.submitTask(loader.translatorTask);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms2) {
        MLog.d(TAG, "onPermissionsGranted");
        // Sets the flag only when the granted list holds as many entries as perms; a partial grant
        // leaves it unchanged.
        if (perms2 != null && perms2.size() == perms.length) {
            this.isPermissionOK.set(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms2) {
        MLog.d(TAG, "onPermissionsDenied");
        // Asks again unless a permission is permanently denied, so the prompt repeats until all
        // are granted or one is blocked for good.
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms2)) {
            requirePermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so EasyPermissions can call the granted or denied callback and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void showSetDialog() {
        // Replaces any open settings dialog; unlike the passcode dialog, this one can be
        // cancelled.
        if (this.setDialog != null) {
            this.setDialog.dismiss();
        }
        this.setDialog = new CacheSettingsDialog(this);
        this.setDialog.setCancelable(true);
        this.setDialog.show();
    }

    public void showDefaultActDialog2() {
        // Joins the error head and the tips from UsrInfo on two lines.
        String allMsg = UsrInfo.Ins().getErrTipsHead() + "\n" + UsrInfo.Ins().getErrTips();
        new AlertDialog.Builder(this, android.R.style.Theme_Dialog).setCancelable(false).setTitle(R.string.tips).setMessage(allMsg).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.onBackPressed();
            }
        }).create().show();
    }

    @Override
    public void hidePayLoginOpDialog() {
        // Each hide method dismisses and nulls its dialog, so the matching show method always
        // builds a fresh one, and a second hide does nothing.
        if (this.payLoginOpDialog != null) {
            this.payLoginOpDialog.dismiss();
            this.payLoginOpDialog = null;
        }
    }

    @Override
    public void hidePayRegOpDialog() {
        if (this.payRegOpDialog != null) {
            this.payRegOpDialog.dismiss();
            this.payRegOpDialog = null;
        }
    }

    @Override
    public void hidePayInputCardDialog() {
        if (this.payInputCardDialog != null) {
            this.payInputCardDialog.dismiss();
            this.payInputCardDialog = null;
        }
    }

    @Override
    public void hidePayExpireTipsDialog() {
        // payExpireTipsDialog is inherited; it is not declared in this class.
        if (this.payExpireTipsDialog != null) {
            this.payExpireTipsDialog.dismiss();
            this.payExpireTipsDialog = null;
        }
    }

    @Override
    public void hidePayLoginErrTipsDialog() {
        if (this.payLoginErrTipsDialog != null) {
            this.payLoginErrTipsDialog.dismiss();
            this.payLoginErrTipsDialog = null;
        }
    }

    @Override
    public void showPayInputCardDialog() {
        // Hides any existing card dialog first; the window is sized from the pay_input_card
        // dimensions after show(), and PayInputCardListener receives its events.
        hidePayInputCardDialog();
        int code = CardPayDialog.payCode;
        Resources rss = getResources();
        this.payInputCardDialog = new CardPayDialog(this);
        this.payInputCardDialog.setCancelable(false);
        this.payInputCardDialog.show();
        this.payInputCardDialog.getWindow().setLayout((int) rss.getDimension(com.dream.paylogin.R.dimen.pay_input_card_layout_w), (int) rss.getDimension(com.dream.paylogin.R.dimen.pay_input_card_layout_h));
        this.payInputCardDialog.regListener(new PayInputCardListener(this));
    }

    @Override
    public void showPayLoginOpDialog() {
        hidePayLoginOpDialog();
        Resources rss = getResources();
        this.payLoginOpDialog = new LoginOpDialog(this);
        this.payLoginOpDialog.setCancelable(false);
        this.payLoginOpDialog.show();
        this.payLoginOpDialog.getWindow().setLayout((int) rss.getDimension(com.dream.paylogin.R.dimen.pay_reg_tips_layout_w), (int) rss.getDimension(com.dream.paylogin.R.dimen.pay_reg_tips_layout_h));
        // Results go to onPayResult tagged with PayLoginOpDialog.class.
        this.payLoginOpDialog.regListener((id, ps) -> onPayResult(PayLoginOpDialog.class, id, ps));
    }

    @Override
    public void showPayRegOpDialog() {
        hidePayRegOpDialog();
        Resources rss = getResources();
        this.payRegOpDialog = new PayRegisterPage(this);
        this.payRegOpDialog.setCancelable(false);
        this.payRegOpDialog.show();
        this.payRegOpDialog.getWindow().setLayout((int) rss.getDimension(com.dream.paylogin.R.dimen.pay_reg_tips_layout_w), (int) rss.getDimension(com.dream.paylogin.R.dimen.pay_reg_tips_layout_h));
        // Results go to onPayResult tagged with PayRegOpDialog.class.
        this.payRegOpDialog.regListener((id, ps) -> onPayResult(PayRegOpDialog.class, id, ps));
    }

    @Override
    public void onPayMessage(Class<?> cls, String msg) {
        // Every message becomes a toast, whichever class sent it.
        AppMain.showToast(msg);
    }

    @Override
    public void showPayLoginErrTipsDialog(String tips) {
        hidePayLoginErrTipsDialog();
        int code = LoginErrDialog.errCode;
        Resources rss = getResources();
        this.payLoginErrTipsDialog = new LoginErrDialog(this);
        this.payLoginErrTipsDialog.setCancelable(false);
        // The tip text is assigned before show().
        this.payLoginErrTipsDialog.tipText = tips;
        this.payLoginErrTipsDialog.show();
        this.payLoginErrTipsDialog.getWindow().setLayout((int) rss.getDimension(R.dimen.pay_login_err_tips_layout_w), (int) rss.getDimension(R.dimen.pay_login_err_tips_layout_h));
    }

    @Override
    public void onClick(View view) {
        // app_01 and app_02 push fragments and block focus in the apps row so keys reach the
        // fragment, and back with one fragment left restores that focus. app_03 and app_04 start
        // activities and leave focus alone.
        switch (view.getId()) {
            case R.id.app_01:
                MainFragment mainFragment = new MainFragment();
                // The MainFragment is also kept in mainKindFragment.
                this.mainKindFragment = mainFragment;
                changeFragment(mainFragment);
                this.activityMainBinding.appsLayout.setFocusable(false);
                this.activityMainBinding.appsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return;
            case R.id.app_02:
                changeFragment(new SearchFragment2());
                this.activityMainBinding.appsLayout.setFocusable(false);
                this.activityMainBinding.appsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return;
            case R.id.app_03:
                startActivity(new Intent(this, com.live.cherrytv.MainActivity.class));
                return;
            case R.id.app_04:
                Intent intent = new Intent(this, ActorActivity.class);
                intent.putExtra("data", true);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * A static class holding the activity in a field that execExDestroy clears. Only the home
     * reason sets the flag, and recent apps changes nothing.
     */
    public static final class HomeKeyReceiver extends BroadcastReceiver {
        public String reasonKey = "reason";
        public String homeKey = "homekey";
        public String recentAppsKey = "recentapps";
        public MainActivity activity;

        public HomeKeyReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(this.reasonKey);
                if (TextUtils.equals(reason, this.homeKey)) {
                    MainActivity.setReturningFromHome(this.activity);
                } else {
                    TextUtils.equals(reason, this.recentAppsKey);
                }
            }
        }
    }

    /**
     * An inner class, so it updates the clock of the activity that registered it.
     */
    public class TimeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.TIME_TICK")) {
                MainActivity.this.updateClock();
            }
        }
    }

    /**
     * Replaces any open card dialog, anchors the new one at top center shifted down by
     * CardDialog_yOffset, and sends its results to PayResultHandler with code 0.
     */
    public static void showCardDialog(MainActivity activity) {
        if (activity.cardDialog != null) {
            activity.cardDialog.dismiss();
            activity.cardDialog = null;
        }
        activity.cardDialog = new CardInputDialog(activity);
        Window wd = activity.cardDialog.getWindow();
        WindowManager.LayoutParams layoutParams = wd.getAttributes();
        wd.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
        wd.setAttributes(layoutParams);
        activity.cardDialog.setCancelable(false);
        activity.cardDialog.setOnResultListener(new PayResultHandler(activity, 0));
        activity.cardDialog.show();
    }

    /**
     * Only clears the field; it does not dismiss the dialog.
     */
    public static void clearPsDialog(MainActivity activity) {
        activity.psDialog = null;
    }

    public static void setReturningFromHome(MainActivity activity) {
        activity.isReturningFromHome = true;
    }

    /**
     * These static accessors let nested and outside classes reach private fields; getHandler
     * returns null after execExDestroy.
     */
    public static MainActivity.MainHandler getHandler(MainActivity activity) {
        return activity.mHandler;
    }

    public static ImageView getStartV(MainActivity activity) {
        return activity.startV;
    }

    public static ImageView setStartV(MainActivity activity, ImageView startV) {
        activity.startV = startV;
        return startV;
    }

    public static MenuDialog getMenuDialog(MainActivity activity) {
        return activity.menuDialog;
    }

    public static MainBindingBase getBinding(MainActivity activity) {
        return activity.activityMainBinding;
    }
}
