package com.dream.paylogin.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.rendara.data.UsrInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayLoginOpDialogTest {
    /**
     * Unlike the other toast(), there is no null check. It throws if no toast was shown.
     */
    static String toast() {
        TextView v = ShadowToast.getLatestToast().getView().findViewById(R.id.pay_msg_text_v);
        return v.getText().toString();
    }

    @After
    public void tearDown() {
        UsrInfo.Ins().release();
    }

    @Test
    public void passwordRuleAndLockAfterSubmit() {
        PayLoginActPageTest.useStandIns(RuntimeEnvironment.getApplication());
        PayLoginActPageTest.Page page = Robolectric.buildActivity(PayLoginActPageTest.Page.class).setup().get();
        PayLoginActPageTest.RecordingLoader loader = new PayLoginActPageTest.RecordingLoader();
        page.actCls = loader;
        page.showPayLoginOpDialog();
        PayLoginOpDialog dialog = page.payLoginOpDialog;
        EditText idV = dialog.findViewById(R.id.pay_login_op_dev_id_edit_v);
        EditText psV = dialog.findViewById(R.id.pay_login_op_dev_ps_edit_v);

        // the id field takes letters and digits only
        DigitsKeyListener idKeys = (DigitsKeyListener) idV.getKeyListener();
        // Filtering "ab-1 2" over positions 0 to 6 drops the '-' and the space.
        assertEquals("ab12", idKeys.filter("ab-1 2", 0, 6, new SpannableStringBuilder(), 0, 0).toString());

        // the password: 6 to 9 digits, not starting with 0
        for (String bad : new String[]{"12345", "1234567890", "012345", "12a456"}) {
            idV.setText("user1");
            psV.setText(bad);
            dialog.findViewById(R.id.pay_login_op_ok_v).performClick();
            // The bad input is the assertion message, so a failure names the value that slipped
            // through. Each refusal empties the password field.
            assertEquals(bad, page.getString(R.string.pay_num_and_ps_no_right), toast());
            assertEquals("", psV.getText().toString());
        }
        assertTrue(loader.calls.isEmpty());

        idV.setText("user1");
        psV.setText("123456789");
        dialog.findViewById(R.id.pay_login_op_ok_v).performClick();
        // The loader receives id, password and true.
        assertEquals("[user1/123456789/true]", loader.calls.toString());

        // locked after submit: a second OK (or exit) only says it is signing in
        dialog.findViewById(R.id.pay_login_op_ok_v).performClick();
        dialog.findViewById(R.id.pay_login_op_exit_v).performClick();
        assertEquals(page.getString(R.string.pay_logining), toast());
        // The lock holds: still only one call after both presses.
        assertEquals(1, loader.calls.size());
        assertTrue(dialog.isShowing());

        // "logged in elsewhere" (-9) unlocks it
        UsrInfo.Ins().setState(-9);
        page.showActDialog();
        psV.setText("123456");
        dialog.findViewById(R.id.pay_login_op_ok_v).performClick();
        assertEquals(2, loader.calls.size());
    }
}
