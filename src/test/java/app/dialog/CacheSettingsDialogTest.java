/*
 * These tests drive CacheSettingsDialog on a plain AppCompatActivity. Clicking a row's root
 * changes a setting. Each change is checked both where it is stored, in SPUtils or in
 * DecodeSettings' preferences, and in the row's text. A second open() builds a new dialog and
 * shows that the values are read back. The rows also react to DPAD left and right through onKey,
 * which wraps at the ends of their lists.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.DecodeSettings;

import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

// The settings dialog reached from MENU: cache, speed, decoding, search input, passcode.
@RunWith(RobolectricTestRunner.class)
public class CacheSettingsDialogTest {
    private AppCompatActivity act;
    private CacheSettingsDialog set;

    @After
    public void tearDown() {
        // This clears after each test as well, so no stored value reaches a later test class.
        SPUtils.getInstance().clear(true);
    }

    @Before
    public void setUp() {
        SPUtils.getInstance().clear(true); // blankj keeps its instance across Robolectric's tests
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Each call builds a new dialog. The idle runs the work that show() posted before the bindings
     * are read.
     */
    private void open() {
        set = new CacheSettingsDialog(act);
        set.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowClearAndChange() throws Exception {
        // 2048 zero bytes in the cache dir give "2.00KB", that is 2048 / 1024 with two decimals.
        // After the clear, the dir is empty and the size reads "0.00B".
        try (FileOutputStream o = new FileOutputStream(new File(act.getCacheDir(), "img.bin"))) {
            o.write(new byte[2048]);
        }
        open();
        assertEquals("2.00KB", set.binding.cacheSizeText.getText().toString());
        set.binding.clearRoot.performClick();
        // The clear row first asks for confirmation. Only the positive button clears, and the idle
        // lets that finish before the file count is checked.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, act.getCacheDir().listFiles().length);
        assertEquals("0.00B", set.binding.cacheSizeText.getText().toString());

        set.binding.speedRoot.performClick();
        assertEquals("1.25X", SPUtils.getInstance().getString("speed"));
        set.binding.decodeRoot.performClick();
        assertEquals(act.getString(R.string.soft_decoding), set.binding.decodeText.getText().toString());
        DecodeSettings dec = new DecodeSettings(act);
        // The default passed is true, so assertFalse proves the key was written as false and did
        // not just fall back to the default.
        assertFalse(dec.prefs.getBoolean(act.getString(R.string.pref_key_using_media_codec), true));
        set.binding.searchRoot.performClick();
        // From cleared preferences, one click on the search row stores type 2 and shows the
        // zuyin_search label.
        assertEquals(2, SPUtils.getInstance().getInt("SP_SEARCH_TYPE"));
        assertEquals(act.getString(R.string.zuyin_search), set.binding.searchModeText.getText().toString());
        set.binding.passwordRoot.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);

        // opened again, it shows what was chosen
        open();
        assertEquals("1.25X", set.binding.speedText.getText().toString());
        assertEquals(act.getString(R.string.soft_decoding), set.binding.decodeText.getText().toString());
        assertEquals(act.getString(R.string.zuyin_search), set.binding.searchModeText.getText().toString());
    }

    @Test
    public void speedAndSearchModeWrapAround() {
        open();
        // The same ACTION_DOWN event is reused for every call. onKey is called directly with the
        // row view, so the row never needs focus.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        set.onKey(set.binding.speedRoot, KeyEvent.KEYCODE_DPAD_LEFT, down);
        set.onKey(set.binding.speedRoot, KeyEvent.KEYCODE_DPAD_LEFT, down);
        set.onKey(set.binding.speedRoot, KeyEvent.KEYCODE_DPAD_LEFT, down);
        // After three presses of LEFT the speed reads "2.0X", and RIGHT from there wraps to
        // "0.5X". So 2.0X is the last step and 0.5X the first.
        assertEquals("2.0X", set.binding.speedText.getText().toString());
        set.onKey(set.binding.speedRoot, KeyEvent.KEYCODE_DPAD_RIGHT, down);
        assertEquals("0.5X", SPUtils.getInstance().getString("speed"));
        set.onKey(set.binding.searchRoot, KeyEvent.KEYCODE_DPAD_LEFT, down);
        assertEquals(3, SPUtils.getInstance().getInt("SP_SEARCH_TYPE"));
        set.onKey(set.binding.searchRoot, KeyEvent.KEYCODE_DPAD_RIGHT, down);
        assertEquals(act.getString(R.string.inputting_method), set.binding.searchModeText.getText().toString());
    }
}
