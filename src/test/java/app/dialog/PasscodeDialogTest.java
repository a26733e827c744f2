/*
 * These tests check that one stored passcode links PasswordDialog, PasscodeDialog and
 * PasswordFragment. A change accepted by PasswordDialog must open the four-box PasscodeDialog gate
 * and be loaded by the password page. A rejected change leaves the dialog open with a toast
 * explaining why. SPUtils is cleared around each test, so every test starts with nothing stored,
 * and "1234" is then accepted as the current passcode.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dalretix.PasswordFragment;
import app.util.FragmentStack;

import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// One passcode: changed in the settings' PasswordDialog, asked by the gate and by the password page.
@RunWith(RobolectricTestRunner.class)
public class PasscodeDialogTest {

    /**
     * Putting both annotations on one method clears the preferences before and after every test.
     */
    @Before
    @After
    public void setUp() {
        SPUtils.getInstance().clear(true); // blankj keeps its instance across Robolectric's tests
    }

    /**
     * The dialog is returned so the caller can read isShowing. Closed means the change was
     * accepted, and still showing means it was refused.
     */
    private static PasswordDialog change(FragmentActivity act, String cur, String neu, String conf) {
        PasswordDialog d = new PasswordDialog(act);
        d.show();
        d.currentPasswordInput.setText(cur);
        d.newPasswordInput.setText(neu);
        d.confirmPasswordInput.setText(conf);
        d.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void changedPasscodeOpensTheGateAndThePasswordPage() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(change(act, "1234", "5678", "5678").isShowing());

        PasscodeDialog ps = new PasscodeDialog(act);
        ps.show();
        // Each box gets one digit. Once the fourth is set and the looper idles, the gate closes
        // with no confirm click.
        for (int i = 0; i < 4; i++) ps.inputs[i].setText("5678".substring(i, i + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ps.isShowing());

        PasswordFragment page = new PasswordFragment();
        // commitNow adds the page at once, so its views and savedPassword can be read on the next
        // line.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(View.VISIBLE, page.inputPasswordRoot.getVisibility());
        assertEquals("5678", page.savedPassword);
        act.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Removing the page must also take it off FragmentStack's list of shown fragments.
        assertFalse(FragmentStack.getInstance().fragmentStack.contains(page)); // gone from the stack of shown fragments
    }

    @Test
    public void wrongCurrentTooShortOrMismatchedKeepsThePasscode() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(change(act, "0000", "5678", "5678").isShowing());
        assertEquals(act.getString(R.string.current_password_input_error), ShadowToast.getTextOfLatestToast());
        // "567" has only three digits, so it fails the length check even though both entries
        // match.
        assertTrue(change(act, "1234", "567", "567").isShowing());
        assertEquals(act.getString(R.string.incorrect_password_length), ShadowToast.getTextOfLatestToast());
        assertTrue(change(act, "1234", "5678", "5679").isShowing());
        assertEquals(act.getString(R.string.two_password_confirmations_are_inconsistent), ShadowToast.getTextOfLatestToast());
        // The read falls back to "1234", so this passes whether the key is absent or holds "1234",
        // but not if any of the refused values had been stored.
        assertEquals("1234", SPUtils.getInstance().getString("SP_PASSWORD", "1234"));
    }
}
