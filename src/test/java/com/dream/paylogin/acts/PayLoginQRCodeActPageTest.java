/*
 * Opens the QR-code login page with camera permission and local server hosts, feeds a scan result
 * straight to the scanner's delegate, and checks the refusal and the cancel path. Reading the
 * page's custom toast is what links the scan to its server answer.
 */
package com.dream.paylogin.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.paylogin.R;
import com.rendara.data.UsrInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cy.utils.barcodescanner.zxing.ZXingView;

@RunWith(RobolectricTestRunner.class)
public class PayLoginQRCodeActPageTest {
    @After
    public void tearDown() {
        UsrInfo.Ins().release();
    }

    /**
     * The page's toasts use a custom view, so the text is read from its message view. Null means
     * no toast has been shown yet.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.pay_msg_text_v)).getText().toString();
    }

    @Test
    public void scannedCodeIsLookedUpAndAnUnknownOneIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        PayLoginActPageTest.useStandIns(app);
        // Permission is granted before the activity is built, and the check that follows expects
        // the scanner to be able to spot codes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PayLoginQRCodeActPage page = Robolectric.buildActivity(PayLoginQRCodeActPage.class).setup().get();
        ZXingView scanner = page.findViewById(R.id.pay_login_qr_code_v);
        assertTrue(scanner.mSpotAble);

        // the camera's decoder hands the text of a code to the page
        scanner.mDelegate.onScanQRCodeSuccess("no-such-key");
        String refused = page.getString(R.string.pay_login_err);
        // The lookup answers from a worker thread, so the test waits for the error toast. The page
        // must still be open after a refused code.
        assertTrue(PayLoginActPageTest.waitFor(() -> refused.equals(toast())));
        assertFalse(page.isFinishing());

        page.findViewById(R.id.pay_login_qr_code_cancel_v).performClick();
        assertTrue(page.isFinishing());
        // Cancel finishes the page with RESULT_CANCELED, so the caller sees no login.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
