package dialogs;

import android.app.Dialog;
import android.content.Context;

import com.dreamvod.cr.peach.R;

// A login message dialog (MainActivity keeps a field for one; nothing shows it).
public class LoginMsgDialog extends Dialog {
    public LoginMsgDialog(Context context) {
        // Uses DialogTheme like the other dialogs and sets no content view.
        super(context, R.style.DialogTheme);
    }
}
