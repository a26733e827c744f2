/*
 * Ends the whole app process with exit status -1 when the view is clicked.
 */
package app.dialog;

import android.view.View;

/**
 * 退出点击监听器
 */
public final class ExitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        System.exit(-1);
    }
}
