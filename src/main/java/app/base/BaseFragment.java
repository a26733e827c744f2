/*
 * Registers each fragment with FragmentStack on creation and unregisters it on destruction.
 * execStop and execDestroy guard the subclass hooks execExStop and execExDestroy: the stop hook
 * runs at most once per start, since onStart clears its flag, and the destroy hook at most once in
 * the fragment's life, even when the exec methods are also called directly.
 */
package app.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.FragmentStack;

public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";

    // set when the screen must reload its data (e.g. token refreshed) before it shows again
    public boolean needRefresh;
    /**
     * Cleared in onStart, so the next onStop runs execExStop again.
     */
    public boolean execStoped;
    public boolean execDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentStack.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        execStoped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        execStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        execDestroy();
        // Unregistered after the destroy hook has run.
        FragmentStack.getInstance().unregister(this);
    }

    public void execStop() {
        if (execStoped) {
            return;
        }
        execStoped = true;
        execExStop();
    }

    public void execDestroy() {
        if (execDestroyed) {
            return;
        }
        execDestroyed = true;
        execExDestroy();
    }

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    // refresh the clock shown on the screen
    public void updateTime() {
    }
}
