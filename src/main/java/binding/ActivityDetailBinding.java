/*
 * Maps the detail screen's layout to typed view fields for data binding. A static table pairs 28
 * view ids with slots 1 to 28, mapBindings fills a 29-slot array from the root, and the private
 * constructor casts each slot into its field. The constructor then marks the binding dirty and
 * asks for a rebind. executeBindings just clears the flag, because the layout binds no variables.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;
import com.live.media.IjkVideoView;
import com.views.UiSeeKBar;

// activity_detail: the movie's page (poster, facts, buttons) and the player with its control bar
public class ActivityDetailBinding extends ViewDataBinding {
    /**
     * These are views of the movie page and of the player, each assigned once from its binding
     * slot in the private constructor.
     */
    public final TextView areaV;
    public final TextView completeV;
    public final LinearLayout controlBar;
    public final ImageView coverV;
    public final TextView curTimeV;
    public final RelativeLayout detailLayout;
    public final TextView durationV;
    public final ImageView fastBack;
    public final ImageView fastForward;
    public final TextView langV;
    public final ImageView lastMovie;
    public final LinearLayout loadingV;
    public final TextView mainFavV;
    public final TextView mainInfoTitleV;
    public final TextView mainTitleV;
    public final TextView movieTitleV;
    public final TextView netSpeedV;
    public final ImageView nextMovie;
    public final TextView playBtnV;
    public final TextView playTitleV;
    public final RelativeLayout playerLayout;
    public final ImageView posterImg;
    public final TextView totalTimeV;
    public final TextView typeV;
    public final UiSeeKBar uiSeekbar;
    public final IjkVideoView videoView;
    public final ImageView vodPause;
    public final TextView yearV;

    /**
     * Starts at -1 and becomes 1 in the constructor; any non-zero value makes hasPendingBindings
     * report true until executeBindings runs.
     */
    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        // The number after each id is its slot index and must equal the index cast in the private
        // constructor; for example, R.id.ui_seekbar goes to slot 25, which becomes uiSeekbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.area_v, 1);
        sViewsWithIds.append(R.id.complete_v, 2);
        sViewsWithIds.append(R.id.control_bar, 3);
        sViewsWithIds.append(R.id.cover_v, 4);
        sViewsWithIds.append(R.id.cur_time_v, 5);
        sViewsWithIds.append(R.id.detail_layout, 6);
        sViewsWithIds.append(R.id.duration_v, 7);
        sViewsWithIds.append(R.id.fast_back, 8);
        sViewsWithIds.append(R.id.fast_forward, 9);
        sViewsWithIds.append(R.id.lang_v, 10);
        sViewsWithIds.append(R.id.last_movie, 11);
        sViewsWithIds.append(R.id.loading_v, 12);
        sViewsWithIds.append(R.id.main_fav_v, 13);
        sViewsWithIds.append(R.id.main_info_title_v, 14);
        sViewsWithIds.append(R.id.main_title_v, 15);
        sViewsWithIds.append(R.id.movie_title_v, 16);
        sViewsWithIds.append(R.id.net_speed_v, 17);
        sViewsWithIds.append(R.id.next_movie, 18);
        sViewsWithIds.append(R.id.play_btn_v, 19);
        sViewsWithIds.append(R.id.play_title_v, 20);
        sViewsWithIds.append(R.id.player_layout, 21);
        sViewsWithIds.append(R.id.poster_img, 22);
        sViewsWithIds.append(R.id.total_time_v, 23);
        sViewsWithIds.append(R.id.type_v, 24);
        sViewsWithIds.append(R.id.ui_seekbar, 25);
        sViewsWithIds.append(R.id.video_view, 26);
        sViewsWithIds.append(R.id.vod_pause, 27);
        sViewsWithIds.append(R.id.year_v, 28);
    }

    public ActivityDetailBinding(View root) {
        // There are 29 slots: one per id in the table, plus slot 0, which is not listed there.
        this(root, ViewDataBinding.mapBindings(null, root, 29, null, sViewsWithIds));
    }

    private ActivityDetailBinding(View root, Object[] bindings) {
        // Null component and zero observed fields, since nothing in this layout is bound to a
        // variable.
        super(null, root, 0);
        areaV = (TextView) bindings[1];
        completeV = (TextView) bindings[2];
        controlBar = (LinearLayout) bindings[3];
        coverV = (ImageView) bindings[4];
        curTimeV = (TextView) bindings[5];
        detailLayout = (RelativeLayout) bindings[6];
        durationV = (TextView) bindings[7];
        fastBack = (ImageView) bindings[8];
        fastForward = (ImageView) bindings[9];
        langV = (TextView) bindings[10];
        lastMovie = (ImageView) bindings[11];
        loadingV = (LinearLayout) bindings[12];
        mainFavV = (TextView) bindings[13];
        mainInfoTitleV = (TextView) bindings[14];
        mainTitleV = (TextView) bindings[15];
        movieTitleV = (TextView) bindings[16];
        netSpeedV = (TextView) bindings[17];
        nextMovie = (ImageView) bindings[18];
        playBtnV = (TextView) bindings[19];
        playTitleV = (TextView) bindings[20];
        playerLayout = (RelativeLayout) bindings[21];
        posterImg = (ImageView) bindings[22];
        totalTimeV = (TextView) bindings[23];
        typeV = (TextView) bindings[24];
        // Each cast must match the view's type in the layout; a different type under the same id
        // throws ClassCastException when the binding is built.
        uiSeekbar = (UiSeeKBar) bindings[25];
        videoView = (IjkVideoView) bindings[26];
        vodPause = (ImageView) bindings[27];
        yearV = (TextView) bindings[28];
        ((View) bindings[0]).setTag(null);
        // Storing the binding in the root's tag lets the library return this instance for that
        // view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The flag is set under the lock because hasPendingBindings and executeBindings read and
        // write it under the same monitor.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so running the bindings only clears the pending state.
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
