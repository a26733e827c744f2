/*
 * Checks the card recharge dialog. One test submits a valid-looking card through the real licence
 * loader and sees the server's refusal. The other checks the local card and password format rules
 * and that a submitted dialog ignores a second click. The first test opens the dialog as a user
 * would, via showActDialog in the expired state -3 and its positive button. The second opens it
 * directly with a RecordingLoader so no request is sent.
 */
package com.dream.paylogin.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayInputCardDialogTest {
    @After
    public void tearDown() {
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
    }

    @Test
    public void cardRechargeIsRefused() {
        PayLoginActPageTest.useStandIns(RuntimeEnvironment.getApplication());
        PayLoginActPageTest.Page page = Robolectric.buildActivity(PayLoginActPageTest.Page.class).setup().get();
        PayLoginActPageTest.licenceLoader(page);
        // The host utility is initialised from the host UsrInfo holds after licenceLoader, so the
        // recharge request goes to a local server.
        HostUtil.Ins().init(page, UsrInfo.Ins().getInnerHost());
        UsrInfo.Ins().setState(-3);
        page.showActDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The card dialog opens via a posted task, so the looper is idled before reading
        // page.payInputCardDialog.
        shadowOf(Looper.getMainLooper()).idle();
        PayInputCardDialog dialog = page.payInputCardDialog;
        ((EditText) dialog.findViewById(R.id.pay_input_card_id_edit_v)).setText("123456789012");
        ((EditText) dialog.findViewById(R.id.pay_input_card_ps_edit_v)).setText("654321");
        dialog.findViewById(R.id.pay_input_card_ok_v).performClick();

        String refused = page.getString(R.string.pay_num_and_ps_no_right);
        // The answer comes off the main thread, so the test waits for the refusal toast. The state
        // stays at -3 because nothing was recharged.
        assertTrue(PayLoginActPageTest.waitFor(() -> refused.equals(PayLoginOpDialogTest.toast())));
        assertEquals(-3, UsrInfo.Ins().getState());
        // unlocked and emptied for another card
        assertEquals("", ((EditText) dialog.findViewById(R.id.pay_input_card_id_edit_v)).getText().toString());
        // This click sends empty fields. The refusal toast comes back at once, showing the dialog
        // handles submits again after the answer.
        dialog.findViewById(R.id.pay_input_card_ok_v).performClick();
        assertEquals(refused, PayLoginOpDialogTest.toast());
    }

    @Test
    public void cardPatternsAndLockAfterSubmit() {
        PayLoginActPageTest.useStandIns(RuntimeEnvironment.getApplication());
        PayLoginActPageTest.Page page = Robolectric.buildActivity(PayLoginActPageTest.Page.class).setup().get();
        PayLoginActPageTest.RecordingLoader loader = new PayLoginActPageTest.RecordingLoader();
        page.actCls = loader;
        page.showPayInputCardDialog();
        PayInputCardDialog dialog = page.payInputCardDialog;
        EditText idV = dialog.findViewById(R.id.pay_input_card_id_edit_v);
        EditText psV = dialog.findViewById(R.id.pay_input_card_ps_edit_v);

        // card: 8 digits or more, not starting with 0; password: 6 to 9 digits, not starting with 0
        String[][] bad = {{"1234567", "123456"}, {"01234567", "123456"}, {"12345678", "12345"}, {"12345678", "0123456"}};
        // Each case breaks one rule: 7 digits is too short, "01234567" starts with 0, "12345" is a
        // 5-digit password, and "0123456" starts with 0. Each one gets the same toast, clears the
        // card field and sends nothing.
        for (String[] card : bad) {
            idV.setText(card[0]);
            psV.setText(card[1]);
            dialog.findViewById(R.id.pay_input_card_ok_v).performClick();
            assertEquals(page.getString(R.string.pay_num_and_ps_no_right), PayLoginOpDialogTest.toast());
            assertEquals("", idV.getText().toString());
        }
        assertTrue(loader.calls.isEmpty());

        idV.setText("123456789012");
        psV.setText("654321");
        dialog.findViewById(R.id.pay_input_card_ok_v).performClick();
        // The second click comes while the first submit is still pending and is ignored.
        // RecordingLoader never answers, so exactly one pay call is recorded and the toast shows
        // the paying note.
        dialog.findViewById(R.id.pay_input_card_ok_v).performClick();
        assertEquals(page.getString(R.string.pay_paying), PayLoginOpDialogTest.toast());
        assertEquals("[pay 123456789012/654321]", loader.calls.toString());
    }
}
