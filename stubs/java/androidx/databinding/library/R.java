// Stand-in for androidx.databinding:databinding-runtime's R (not served): its tag id is the app's own
// (res/values/vodshell.xml), as in a real build where the app's R carries the library's ids.
package androidx.databinding.library;

public final class R {
    public static final class id {
        public static final int dataBinding = com.dreamvod.cr.peach.R.id.dataBinding;
    }
}
