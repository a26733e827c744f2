/*
 * Checks that the expiry tips dialog keeps the account id and password hidden until the info
 * password is given. The first visit sets that password by typing it twice. Later visits ask for
 * the saved one with a single field. Results show up as custom toasts, read through
 * PayLoginOpDialogTest.toast, and the page clears its payInfoPasswordDialog field once the
 * password dialog closes.
 */
package com.dream.paylogin.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class PayExpireTipsDialogTest {
    @After
    public void tearDown() {
        UsrInfo.Ins().release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both password fields and submits. Later calls pass "" for the confirm field because it
     * is hidden by then.
     */
    private static void enter(PayInfoPasswordDialog d, String ps, String sure) {
        ((EditText) d.findViewById(R.id.pay_info_password_ps_edit_v)).setText(ps);
        ((EditText) d.findViewById(R.id.pay_info_password_ps_sure_edit_v)).setText(sure);
        d.findViewById(R.id.pay_info_password_ok_v).performClick();
    }

    @Test
    public void expiryTipsShowTheAccountOnlyAfterTheInfoPassword() {
        PayLoginActPageTest.useStandIns(RuntimeEnvironment.getApplication());
        // The account must be stored before the page is built so the tips dialog can show it.
        UsrInfo.Ins().putInfo("REG_ID", "user1");
        UsrInfo.Ins().putInfo("REG_PS", "123456");
        PayLoginActPageTest.Page page = Robolectric.buildActivity(PayLoginActPageTest.Page.class).setup().get();
        page.showPayExpireTipsDialog(true);
        idle();
        PayExpireTipsDialog tips = page.payExpireTipsDialog;
        TextView idV = tips.findViewById(R.id.pay_expire_tips_dev_id_edit_v);
        assertEquals("user1", idV.getText().toString());
        // The id is already filled in but stays hidden until the password check passes.
        assertEquals(View.GONE, idV.getVisibility());

        // first time: set the password, twice the same
        tips.findViewById(R.id.pay_expire_tips_qr_code_v).performClick();
        PayInfoPasswordDialog ps = page.payInfoPasswordDialog;
        // The mismatch "abc" against "abd" is refused with the not-same toast, and the dialog
        // stays open for the matching try.
        enter(ps, "abc", "abd");
        assertEquals(page.getString(R.string.input_no_same_tips), PayLoginOpDialogTest.toast());
        enter(ps, "abc", "abc");
        idle();
        // A match closes the password dialog and reveals both account fields.
        assertNull(page.payInfoPasswordDialog);
        assertEquals(View.VISIBLE, idV.getVisibility());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.pay_expire_tips_dev_ps_edit_v).getVisibility());

        // next time: the saved password is asked for
        tips.findViewById(R.id.pay_expire_tips_qr_code_v).performClick();
        ps = page.payInfoPasswordDialog;
        // With a saved password, the confirm field is hidden and one entry is checked against it.
        assertEquals(View.GONE, ps.findViewById(R.id.pay_info_password_ps_sure_edit_v).getVisibility());
        enter(ps, "abd", "");
        // "abd" does not match the saved "abc", so the dialog stays open.
        assertEquals(page.getString(R.string.pay_num_and_ps_no_right), PayLoginOpDialogTest.toast());
        assertNotNull(page.payInfoPasswordDialog);
        enter(ps, "abc", "");
        assertNull(page.payInfoPasswordDialog);
    }
}
