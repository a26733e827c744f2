/*
 * Checks the transfer-key dialog reached from the login select dialog. An empty key is refused at
 * once. An unknown key is refused after a server lookup, which clears the field, keeps the dialog
 * open and never asks the loader to sign in.
 */
package com.dream.paylogin.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class PayDevTransferKeyDialogTest {
    @After
    public void tearDown() {
        UsrInfo.Ins().release();
    }

    @Test
    public void transferKeyIsLookedUpAndAnUnknownOneIsRefused() {
        PayLoginActPageTest.useStandIns(RuntimeEnvironment.getApplication());
        PayLoginActPageTest.Page page = Robolectric.buildActivity(PayLoginActPageTest.Page.class).setup().get();
        PayLoginActPageTest.RecordingLoader loader = new PayLoginActPageTest.RecordingLoader();
        // A RecordingLoader lets the test prove that a refused key starts no sign-in.
        page.actCls = loader;

        // the select dialog's third item
        page.showPayLoginSelDialog();
        page.payLoginSelDialog.findViewById(R.id.pay_login_sel_3_v).performClick();
        PayDevTransferKeyDialog dialog = page.payDevTransferKeyDialog;
        EditText keyV = dialog.findViewById(R.id.pay_dev_transfer_key_ps_edit_v);
        dialog.findViewById(R.id.pay_dev_transfer_key_ok_v).performClick();
        // The empty-key message is checked without waiting, since it comes before any request.
        assertEquals("PayDevTransferKeyDialog: " + page.getString(R.string.input_null_tips), page.messages.get(0));

        keyV.setText("no-such-key");
        dialog.findViewById(R.id.pay_dev_transfer_key_ok_v).performClick();
        // The unknown key needs a server answer, so the test waits for the second message to
        // arrive.
        assertTrue(PayLoginActPageTest.waitFor(() -> page.messages.size() == 2));
        assertEquals("PayDevTransferKeyDialog: " + page.getString(R.string.verify_err_tips), page.messages.get(1));
        // After the refusal the field is emptied for another try.
        assertEquals("", keyV.getText().toString());
        assertTrue(loader.calls.isEmpty());
        assertTrue(dialog.isShowing());
    }
}
