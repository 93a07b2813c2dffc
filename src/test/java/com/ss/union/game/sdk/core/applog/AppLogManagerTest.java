/*
 * Checks how AppLogManager issues and keeps the did and iid values and passes them to listeners.
 * The ids are written to the applog_stand_in preferences before init, as if kept from an earlier
 * start. A listener registered before init and one registered after it must both receive the ids,
 * the second one at once. A second init must keep the same ssid without calling the late listener
 * again, and a page event sent through PageStater.V1 must appear in the Robolectric log.
 */
package com.ss.union.game.sdk.core.applog;

import android.app.Application;

import com.ss.union.game.sdk.core.base.event.PageStater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLogManagerTest {

    @Test
    public void idsAreIssuedKeptAndHandedToListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // ids kept by an earlier start of the app
        app.getSharedPreferences("applog_stand_in", 0).edit()
                .putString("did", "1234567890123456").putString("iid", "6543210987654321").commit();
        final List<String> early = new ArrayList<>();
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                early.add(did + "/" + iid);
            }
        });

        AppLogManager.getInstance().init(app);

        AppLogManager manager = AppLogManager.getInstance();
        assertEquals("1234567890123456", manager.getDid());
        assertEquals("6543210987654321", manager.getIid());
        // contains is used rather than an exact match, so other calls to the early listener do not
        // fail the test.
        assertTrue(early.contains("1234567890123456/6543210987654321"));
        assertFalse(com.bytedance.applog.AppLog.getSsid().isEmpty());
        // Besides the kept ids, init yields a non-empty ssid and a non-empty user id.
        assertFalse(manager.getUserID().isEmpty());

        // a listener registered after the ids are known hears of them at once
        final List<String> late = new ArrayList<>();
        manager.registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                late.add(did + "/" + iid);
            }
        });
        assertEquals("1234567890123456/6543210987654321", late.get(0));
        final String[] oaid = new String[1];
        manager.registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String value) {
                oaid[0] = value;
            }
        });
        // oaid[0] is read right after registration, so the listener is expected to be called
        // during registerOaidListener.
        assertNotNull(oaid[0]);

        // a second start reads the same ids back
        String ssid = com.bytedance.applog.AppLog.getSsid();
        manager.init(app);
        assertEquals(ssid, com.bytedance.applog.AppLog.getSsid());
        // late still holds one entry, so running init again with the same ids sends no new notice.
        assertEquals(1, late.size());

        PageStater.V1.onEvent("login_success", "guest", "auto");
        boolean logged = false;
        // Scans every Robolectric log entry for one that names both the event and the guest value.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("login_success") && item.msg.contains("guest");
        }
        assertTrue(logged);
    }
}
