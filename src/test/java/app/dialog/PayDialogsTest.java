package app.dialog;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// the VOD home's sign-in and registration dialogs, shown as MainActivity shows them
@RunWith(RobolectricTestRunner.class)
public class PayDialogsTest {

    // the account fields take letters and digits: they are text fields for the keyboard
    @Test
    public void theAccountFieldsAreTextFields() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginOpDialog login = new LoginOpDialog(act);
        login.show();
        // Masking with TYPE_MASK_CLASS compares only the class bits, so variation and flag bits do
        // not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, login.idEdit.getInputType() & InputType.TYPE_MASK_CLASS);
        PayRegisterPage reg = new PayRegisterPage(act);
        reg.show();
        assertEquals(InputType.TYPE_CLASS_TEXT, reg.devIdEdit.getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
