package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks that the wifi MAC used for sign-in is well formed, and how the command outputs pick a
 * card.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTypeTest {

    @Test
    public void withoutAMacFileTheMacComesFromTheCardsOrTheCommands() {
        Application app = RuntimeEnvironment.getApplication();

        // with or without a wlan file (a test box has none), the id the sign-in uses is a MAC, in upper case
        String mac = NetType.WIFI.getMac(app);
        assertTrue(mac, MacGenType.jyMac(mac));
        assertEquals(mac.toUpperCase(), mac);

        // a device without a wifi service gives a MAC too
        Context noWifi = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                return Context.WIFI_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertTrue(MacGenType.jyMac(NetType.WIFI.getMac(noWifi)));

        // the commands' output: the best card of the type (wlan0) before the others
        String ip = "1: lo: <loopback,up>\n    link/loopback 00:00:00:00:00:00 brd 00:00:00:00:00:00\n"
                + "3: wlan1: <broadcast,multicast>\n    link/ether 02:00:00:00:00:01 brd ff:ff:ff:ff:ff:ff\n"
                + "4: wlan0: <broadcast,multicast>\n    link/ether 02:00:00:00:00:00 brd ff:ff:ff:ff:ff:ff\n";
        // wlan0 is chosen over wlan1 even though it is listed later. The loopback card is never
        // taken.
        assertEquals("02:00:00:00:00:00", MacGenCmd.IP_ADDR_SHOW.handleResult(NetType.WIFI, ip));
        String ifconfig = "eth0      link encap:ethernet  hwaddr 02:fc:00:00:00:01\n"
                + "wlan2     link encap:ethernet  hwaddr 02:00:00:00:00:02\n"
                + "wlan1     link encap:ethernet  hwaddr 02:00:00:00:00:01\n";
        // Without wlan0, wlan1 is chosen over the earlier wlan2. eth0 is not a wifi card and is
        // ignored.
        assertEquals("02:00:00:00:00:01", MacGenCmd.IFCONFIG.handleResult(NetType.WIFI, ifconfig));
        // Output with no card of the type gives null.
        assertNull(MacGenCmd.IP_ADDR_SHOW.handleResult(NetType.WIFI, "1: lo: <loopback,up>\n"));
    }
}
