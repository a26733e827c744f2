/*
 * Keeps one process-wide list of registered fragments, created lazily and kept in order of
 * registration, with fragmentCount set to the list size after each change.
 */
package app.util;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

// the stack of the fragments MainActivity shows, top one last
public class FragmentStack {
    public static FragmentStack instance;

    public List<Fragment> fragmentStack;
    public int fragmentCount;

    public static FragmentStack getInstance() {
        if (instance == null) {
            instance = new FragmentStack();
        }
        return instance;
    }

    public void register(Fragment fragment) {
        if (fragmentStack == null) {
            fragmentStack = new ArrayList<>();
        }
        // A fragment already in the list is not added again, so registering it twice leaves the
        // list and the count unchanged.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.add(fragment);
            fragmentCount = fragmentStack.size();
        }
    }

    public void unregister(Fragment fragment) {
        // Removing a fragment that was never registered, or calling this before any register call,
        // changes nothing.
        if (fragmentStack != null && fragmentStack.remove(fragment)) {
            fragmentCount = fragmentStack.size();
        }
    }
}
