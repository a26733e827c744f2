/*
 * A dialog that inflates main_menu_dialog and sends the key events of its fav_img, his_img and
 * menu_set_v views to menuKeyListener. It starts with focus on menu_set_v.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dreamvod.cr.peach.R;

import callbacks.MenuKeyListener;

// The home screen's MENU: its entries hand their keys to menuKeyListener.
public class MenuDialog extends Dialog {
    public MenuKeyListener menuKeyListener;

    public MenuDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_dialog);
        // While menuKeyListener is null every key returns false, which leaves the event to the
        // dialog's default handling; set the listener before keys arrive.
        View.OnKeyListener keys = (v, keyCode, event) -> menuKeyListener != null && menuKeyListener.onKey(v, keyCode, event);
        findViewById(R.id.fav_img).setOnKeyListener(keys);
        findViewById(R.id.his_img).setOnKeyListener(keys);
        View setV = findViewById(R.id.menu_set_v);
        setV.setOnKeyListener(keys);
        setV.requestFocus();
    }
}
