/*
 * Shows a focusable grid of actors loaded from the local database and keeps an on-screen 12-hour
 * clock current. onCreate binds the layout, fills the adapter from DBMgr and attaches
 * ActorGridListener for focus and clicks. onStart refreshes the clock and registers a minute-tick
 * receiver plus a receiver for system-dialog closes. When that second receiver reports the home
 * key it sets isReturningFromHome, and the next onResume shows a full-screen, non-cancelable
 * PasscodeDialog. The static helpers at the end let code outside the class read and change this
 * activity's private state.
 */
package com.zalvetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import tasks.DelayedAction;
import app.adapter.ActorAdapter;
import binding.ActivityActorBinding;
import app.dialog.PasscodeDialog;
import event.FocusState;
import listener.ActorGridListener;
import callbacks.PsDialogDismissListener;

import com.base.BaseActivity;
import com.data.db.cls.DBMgr;
import com.vallarex.ActorBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import utils.AppMain;

public class ActorActivity extends BaseActivity {

    private static final String TAG = "ActorActivity";
    /**
     * Assigned once, to 0, in the static block below.
     */
    public static final int ZERO_CODE;
    private ActivityActorBinding activityActorBinding;
    private ActorAdapter actorAdapter;
    private PasscodeDialog psDialog;
    /**
     * Set by HomeKeyReceiver or markReturningFromHome and reset to false by onResume, so several
     * home presses before one resume still produce a single passcode dialog.
     */
    private boolean isReturningFromHome = false;
    /**
     * Created in regReceiverHome; onDestroy unregisters it and clears its activity back-reference
     * so the receiver stops pointing at this activity.
     */
    private HomeKeyReceiver homeReceiver;

    static {
        ZERO_CODE = 0;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityActorBinding = DataBindingUtil.setContentView(this, R.layout.activity_actor);
        actorAdapter = new ActorAdapter(activityActorBinding.actorGrid);
        activityActorBinding.actorGrid.setAdapter(actorAdapter);
        activityActorBinding.actorGrid.setHorizontalSpacing((int) AppMain.res().getDimension(R.dimen.vod_movie_spacing));

        // The boolean "data" extra, false when absent, selects which actor set
        // queryActorBeansByCode returns.
        boolean isHot = getIntent().getBooleanExtra("data", false);
        ArrayList<ActorBean> actorBeans = DBMgr.Ins().queryActorBeansByCode(isHot);
        actorAdapter.setNewInstance(actorBeans);
        if (actorAdapter != null) {
            // Separate ActorGridListener instances handle focus changes and clicks, each given
            // this activity.
            actorAdapter.setOnItemFocusChangeListener(new ActorGridListener(this));
            actorAdapter.setOnItemClickListener(new ActorGridListener(this));
        }
    }


    /**
     * Formats the current local time as a 12-hour HH:MM string plus a separate AM/PM label; for
     * example 00:05 gives AM and "12:05", and 13:30 gives PM and "01:30".
     */
    public final void updateTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String ampm;
        if (hour >= 12) {
            ampm = "PM";
        } else {
            ampm = "AM";
        }
        // hour % 12 turns both 0 and 12 into 0, which the next check replaces with 12 so midnight
        // and noon read 12 instead of 00.
        hour = hour % 12;
        if (hour == 0) {
            hour = 12;
        }
        activityActorBinding.ampmView.setText(ampm);
        activityActorBinding.timeView.setText(String.format("%02d:%02d", hour, minute));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeReceiver);
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver.activity = null;
            homeReceiver = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while FocusState mode is 1 makes the header and grid focusable again and posts a
        // DelayedAction to the grid's queue so it runs after the current event; the key still goes
        // to super below.
        if (keyCode == KeyEvent.KEYCODE_BACK && FocusState.getInstance().mode == 1) {
            activityActorBinding.headerLayout.setFocusable(true);
            activityActorBinding.headerLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            activityActorBinding.actorGrid.setFocusable(true);
            activityActorBinding.actorGrid.post(new DelayedAction(this, 12));
        }
        // Hardware scan codes, not key codes, choose the extra actions below; any other scan code
        // only gets the default handling.
        int i = event.getScanCode();
        switch (i) {
            case 582: {
                // startActivityForResult throws if no activity handles the web-search intent; the
                // exception is swallowed so the key press still reaches super.
                try {
                    Intent intent = new Intent("android.speech.action.WEB_SEARCH");
                    intent.putExtra("calling_package",getPackageName());
                    startActivityForResult(intent, 110);
                } catch (Exception e) {
                }
                break;
            }
            case 64: {
                // Launches the app with the package name given, through Utils.startApp.
                Utils.startApp(this, "com.google.android.youtube.tv");
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private TimeReceiver timeReceiver;

    /**
     * ACTION_TIME_TICK is broadcast by the system once a minute, so each tick redraws the clock
     * while the receiver is registered.
     */
    public class TimeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshed at once because the tick receiver first fires only at the next minute
        // boundary.
        updateTime();
        // The null check registers the tick receiver once per activity instance even though
        // onStart runs on every return to the foreground.
        if (timeReceiver == null) {
            timeReceiver = new TimeReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(timeReceiver, intentFilter);
        }
        regReceiverHome();
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are closed, such as on a home
     * or recent-apps press, with the cause in the "reason" extra.
     */
    public void regReceiverHome() {
        if (homeReceiver == null) {
            homeReceiver = new HomeKeyReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, intentFilter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Coming back after the home key was pressed: show the full-screen dialog again
        if (isReturningFromHome) {
            // Any dialog still referenced is dismissed first so only one passcode dialog is on
            // screen; setLayout runs after show() so the window stretches to fill the screen, and
            // being non-cancelable it cannot be closed with back.
            if (psDialog != null) {
                psDialog.dismiss();
            }
            psDialog = new PasscodeDialog(this);
            psDialog.setCancelable(false);
            psDialog.setOnDismissListener(new PsDialogDismissListener(this, 0));
            psDialog.show();
            psDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Cleared so later resumes without a new home press skip the dialog.
            isReturningFromHome = false;
        }
    }

    /**
     * A static nested class holding an explicit activity reference, which onDestroy nulls out.
     */
    public static final class HomeKeyReceiver extends BroadcastReceiver {
        public ActorActivity activity;

        public HomeKeyReceiver(ActorActivity activity) {
            this.activity = activity;
        }

        public String SYSTEM_REASON = "reason";
        public String SYSTEM_HOME_KEY = "homekey";
        public String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a null reason; only "homekey" flags the activity, and a
                // recent-apps reason does nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    activity.isReturningFromHome = true;
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                }
            }
        }
    }

    /**
     * Drops the stored dialog reference, so onResume has nothing to dismiss before creating a new
     * one.
     */
    public static void clearPsDialog(ActorActivity activity) {
        activity.psDialog = null;
    }

    public static void markReturningFromHome(ActorActivity activity) {
        activity.isReturningFromHome = true;
    }
    /**
     * Moves focus back to the adapter's selectedPosition when it lies in 0..itemCount-1. If that
     * item's holder is not laid out, the grid scrolls to it and a posted task looks the holder up
     * again after layout; if it is still missing, focus stays where it was.
     */
    public static void restoreFocus(ActorActivity activity) {
        ActorAdapter adapter = activity.actorAdapter;
        int selected = adapter.selectedPosition;
        if (selected >= 0 && selected < adapter.getItemCount()) {
            RecyclerView.ViewHolder holder = adapter.gridView.findViewHolderForAdapterPosition(selected);
            if (holder == null) {
                adapter.gridView.scrollToPosition(selected);
                adapter.gridView.post(() -> { // the holder once the scroll has laid it out
                    RecyclerView.ViewHolder shown = adapter.gridView.findViewHolderForAdapterPosition(selected);
                    if (shown != null) shown.itemView.requestFocus();
                });
            } else {
                adapter.selectedPosition = selected;
                holder.itemView.requestFocus();
            }
        }
    }

    /**
     * Accessors for the private adapter and binding, used from outside this class.
     */
    public static ActorAdapter getActorAdapter(ActorActivity activity) {
        return activity.actorAdapter;
    }
    public static ActivityActorBinding getActivityActorBinding(ActorActivity activity) {
        return activity.activityActorBinding;
    }
}
