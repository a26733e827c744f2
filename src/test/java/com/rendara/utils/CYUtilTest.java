/*
 * Checks that the user record survives a write and read-back, and that the transfer text from
 * inQRText, fed to outQRText on another record, restores the account. The order matters: the
 * record is filled, written, cleared with delInfos and read again, then exported, replaced by a
 * record holding only a cached login answer, imported and read back once more. The last assertions
 * show the import brings id, password and token but leaves the cached answer empty.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.rendara.data.UsrInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CYUtilTest {

    @Test
    public void userRecordIsRestoredAndTransferred() {
        Application app = RuntimeEnvironment.getApplication();
        UsrInfo usr = UsrInfo.Ins();
        // Configuration name, app id and key are set before the record is read and written.
        usr.setConfName("conf");
        usr.setAppID("9999");
        usr.setAppKEY("forcetv");
        usr.readUserInfo(app, "abc123", "123456", false);
        usr.putInfo("SER_ID", "77");
        usr.putInfo("SER_TOKEN", "x-1900000000-x-x-x");
        usr.putInfo("SER_DATA_LOGIN", "{\"code\":0}");
        usr.writeUserInfo(app);

        // next start: the saved record is read back, cached answers included
        usr.delInfos();
        // Empty id and password with the flag true: every value must come from the saved record.
        usr.readUserInfo(app, "", "", true);
        assertTrue(usr.infoIsOK());
        assertEquals("abc123", usr.getInfo("REG_ID"));
        assertEquals("77", usr.getInfo("SER_ID"));
        assertEquals("{\"code\":0}", usr.getInfo("SER_DATA_LOGIN"));

        // the transfer text carries the account to a device that has none; its cached answers are not replayed
        String text = CYUtil.inQRText(app);
        usr.delInfos();
        // A cached answer is written on the receiving side so the import can be seen to clear it.
        usr.putInfo("SER_DATA_LOGIN", "{\"code\":0}");
        usr.writeUserInfo(app);
        // Only readUserInfo follows, so the imported account must already be in storage.
        CYUtil.outQRText(app, text);
        usr.delInfos();
        usr.readUserInfo(app, "", "", true);
        assertTrue(usr.infoIsOK());
        assertEquals("abc123", usr.getInfo("REG_ID"));
        assertEquals("123456", usr.getInfo("SER_PS"));
        assertEquals("x-1900000000-x-x-x", usr.getInfo("SER_TOKEN"));
        assertTrue(TextUtils.isEmpty(usr.getInfo("SER_DATA_LOGIN")));
    }
}
