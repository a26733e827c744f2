/*
 * Narrows typed input to the 62 ASCII letters and digits by overriding the accepted character set,
 * and reports a text input type with the password variation.
 */
package app.dialog;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

public final class AlnumKeyListener extends DigitsKeyListener {
    @Override
    public final char[] getAcceptedChars() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
