/*
 * Popup D-pad pad for T9-style search input. Five labels (center, left, up, right, down) are
 * chosen by arrow keys, Enter or clicks. The chosen label's text is looked up in the host
 * SearchFragment's pinyin or zhuyin key table and passed to its onKeyPressed. Both listeners go
 * through dispatchInput, which also sends a message to the host's handler on every call. The popup
 * background highlights the chosen direction with drawable ids stored as view tags.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.Utils;

import app.dalretix.SearchFragment;
import utils.ViewUtils;

public final class T9Window {
    public SearchFragment host;
    public PopupWindow popupWindow;
    public T9ClickListener clickListener;
    public T9KeyListener keyListener;
    /**
     * Index order is center, left, up, right, down; the key listener depends on these positions.
     */
    public TextView[] t9Views;
    public View contentView;
    /**
     * Offsets read from dimension resources; they are only stored here.
     */
    public int offsetX;
    public int offsetY;

    public T9Window(SearchFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        this.host = fragment;
        contentView = LayoutInflater.from(activity).inflate(R.layout.t9_window, null);
        Resources resources = fragment.getResources();
        this.offsetX = (int) resources.getDimension(R.dimen.t9_window_lOffset);
        this.offsetY = (int) resources.getDimension(R.dimen.t9_window_tOffset);
        clickListener = new T9ClickListener(this);
        this.t9Views = new TextView[5];
        this.t9Views[0] = (TextView) contentView.findViewById(R.id.t9_center_v);
        this.t9Views[1] = (TextView) contentView.findViewById(R.id.t9_left_v);
        this.t9Views[2] = (TextView) contentView.findViewById(R.id.t9_up_v);
        this.t9Views[3] = (TextView) contentView.findViewById(R.id.t9_right_v);
        this.t9Views[4] = (TextView) contentView.findViewById(R.id.t9_down_v);
        // Each label's tag under view_ex_info holds its highlight drawable id, which the click
        // listener reads back and casts to Integer.
        this.t9Views[0].setTag(R.id.view_ex_info, Integer.valueOf(R.drawable.bg_t9_middle));
        this.t9Views[1].setTag(R.id.view_ex_info, Integer.valueOf(R.drawable.bg_t9_left));
        this.t9Views[2].setTag(R.id.view_ex_info, Integer.valueOf(R.drawable.bg_t9_up));
        this.t9Views[3].setTag(R.id.view_ex_info, Integer.valueOf(R.drawable.bg_t9_right));
        this.t9Views[4].setTag(R.id.view_ex_info, Integer.valueOf(R.drawable.bg_t9_down));
        this.t9Views[0].setOnClickListener(this.clickListener);
        this.t9Views[1].setOnClickListener(this.clickListener);
        this.t9Views[2].setOnClickListener(this.clickListener);
        this.t9Views[3].setOnClickListener(this.clickListener);
        this.t9Views[4].setOnClickListener(this.clickListener);
        this.keyListener = new T9KeyListener(this);
        contentView.setOnKeyListener(this.keyListener);
        popupWindow = new PopupWindow(contentView, (int) resources.getDimension(R.dimen.t9_window_width), (int) resources.getDimension(R.dimen.t9_window_height));
        popupWindow.setTouchable(true);
        // Focusable so the popup receives D-pad keys through the content view's key listener.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focus is requested through post, after the view has been laid out, so the content view
        // can take key events once shown.
        contentView.post(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.setFocus(contentView, true, true);
            }
        });
    }

    public static final class T9KeyListener implements View.OnKeyListener {

        public T9Window owner;

        public T9KeyListener(T9Window window) {
            this.owner = window;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            String text = "";
            if (owner != null) {
                // Only key-down acts; any other action returns early without dispatching, so one
                // press sends one input.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            text = owner.t9Views[2].getText().toString();
                            owner.contentView.setBackgroundResource(R.drawable.bg_t9_up);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            text = owner.t9Views[4].getText().toString();
                            // Down only highlights when its label has text; the empty text still
                            // reaches dispatchInput, which then only sends the handler message.
                            if (!TextUtils.isEmpty(text)) {
                                owner.contentView.setBackgroundResource( R.drawable.bg_t9_down);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            text = owner.t9Views[1].getText().toString();
                            owner.contentView.setBackgroundResource( R.drawable.bg_t9_left);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            text = owner.t9Views[3].getText().toString();
                            owner.contentView.setBackgroundResource(R.drawable.bg_t9_right);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            text = owner.t9Views[0].getText().toString();
                            owner.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                            break;
                    }
                } else {
                    return false;
                }
                // Any other key-down leaves text empty and still reaches dispatchInput.
                dispatchInput(owner, text);
            }
            // Always returns false so key handling continues past this listener.
            return false;
        }
    }

    public static final class T9ClickListener implements View.OnClickListener {

        public T9Window owner;

        public T9ClickListener(T9Window window) {
            this.owner = window;
        }

        @Override
        public final void onClick(View view) {
            if (owner == null) {
                return;
            }
            // The tag set in the constructor becomes the popup background, so a click highlights
            // the same way as the matching arrow key.
            owner.contentView.setBackgroundResource((Integer) view.getTag(R.id.view_ex_info));
            dispatchInput(this.owner, ((TextView) view).getText().toString());
        }
    }

    /**
     * Empty text skips the lookup. Otherwise inputType 3 selects pinyinKeys and any other value
     * selects zhuyinKeys. The first entry equal to the text gives the index passed to
     * onKeyPressed, and text found in neither table is ignored.
     */
    public static void dispatchInput(T9Window t9Window, String str) {
        if (!TextUtils.isEmpty(str)) {
            SearchFragment host = t9Window.host;
            String[] keys;
            if (host.inputType == 3) {
                keys = host.pinyinKeys;
            } else {
                keys = host.zhuyinKeys;
            }
            int length = keys.length;
            for (int i2 = 0; i2 < length; i2++) {
                if ((keys[i2]).equals(str)) {
                    t9Window.host.onKeyPressed(null, str, i2);
                    break;
                }
            }
        }
        // Runs for every call, matched or not, sending 14 and 300 to the host's handler through
        // Utils.sendMsg.
        Utils.sendMsg(t9Window.host.handler, 14, 300);
    }
}
