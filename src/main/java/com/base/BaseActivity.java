package com.base;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dreamvod.cr.peach.R;

// The app's activities: the paylogin BaseActivity (stop/destroy hooks) plus the fragment stack of the home screen,
// the message handler the fragments post to, and the full-screen mode.
public class BaseActivity extends com.dream.paylogin.acts.BaseActivity {
    /**
     * Null until setMsgHandler is called, so getHandler can return null.
     */
    private Handler msgHandler;

    public void setMsgHandler(Handler handler) {
        msgHandler = handler;
    }

    public Handler getHandler() {
        return msgHandler;
    }

    // shows the fragment over the home screen, hiding the one it covers; with addToBack, BACK takes it away again
    public void changeFragment(Fragment fragment, boolean addToBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With fragments stacked by add, this is the one added most recently, which is the one on
        // top.
        Fragment covered = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (covered != null) {
            transaction.hide(covered);
        }
        // The fragment is added, not replaced, so the covered one keeps its state and shows again
        // when BACK pops this transaction.
        transaction.add(R.id.main_fragment_container, fragment);
        if (addToBack) {
            transaction.addToBackStack(null);
        }
        // The commit is allowed after the state was saved; the change may then be lost instead of
        // throwing.
        transaction.commitAllowingStateLoss();
    }

    public void changeFragment(Fragment fragment) {
        changeFragment(fragment, true);
    }

    @Override
    public void onBackPressed() {
        // The hook runs after the default BACK handling, even when that finished the activity
        // instead of popping a fragment.
        super.onBackPressed();
        onBackPressedFragment();
    }

    // called after BACK took a fragment away
    public void onBackPressedFragment() {
    }

    // true while the activity is being recreated (e.g. a configuration change)
    public boolean isActRestarted() {
        return isChangingConfigurations();
    }

    public void exitApp() {
        finish();
    }

    public void hideBottomUIMenu() {
        // With IMMERSIVE_STICKY, bars the user swipes in hide again on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
