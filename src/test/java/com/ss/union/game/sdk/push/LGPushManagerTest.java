/*
 * Robolectric tests that start push through the SDK and check what reaches the game. setUp clears
 * the static started flag and gives the singleton PushServiceImpl a fresh dispatcher by
 * reflection, so each test starts push anew. The first test boots the SDK, feeds arrivals and
 * clicks through BDPush and drains the main looper after each step. It checks that an event raised
 * before its listener exists is handed over once the listener is set. The other tests cover badge,
 * permission and launcher calls, and a Cps setup under which the manager hands out the disabled
 * service.
 */
package com.ss.union.game.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.push.BDPush;
import com.bytedance.push.PushBody;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.component.ComponentBootstrap;
import com.ss.union.game.sdk.core.base.cps.Cps;
import com.ss.union.game.sdk.push.callback.IPushService;
import com.ss.union.game.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.game.sdk.push.callback.OnPushMessageArriveListener;
import com.ss.union.game.sdk.push.event.PushEventDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LGPushManagerTest {
    private Application app;
    /**
     * Each callback appends one line here in arrival order; assertions compare its toString, so
     * the text format of each entry matters.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        // push starts once per process and keeps its listeners; the tests start it again
        started().set(false);
        // Replacing the singleton's dispatcher with a new one means nothing it held from an
        // earlier test carries into this one.
        Field dispatcher = PushServiceImpl.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        dispatcher.set(PushServiceImpl.getInstance(), new PushEventDispatcher());
    }

    /**
     * Reads a static field (get(null)) and returns the live AtomicBoolean, so callers can both
     * reset it and check whether init started push.
     */
    private static AtomicBoolean started() throws Exception {
        Field f = PushServiceImpl.class.getDeclaredField("initialized");
        f.setAccessible(true);
        return (AtomicBoolean) f.get(null);
    }

    private static PushBody body(long id, String title) {
        PushBody body = new PushBody();
        body.id = id;
        body.title = title;
        body.text = "text " + id;
        body.open_url = "game://open/" + id;
        return body;
    }

    private OnPushMessageArriveListener arriveListener() {
        return new OnPushMessageArriveListener() {
            @Override
            public void onPushArrive(Context context, int msgType, String text, String title, String x_extra, String url, long id) {
                heard.add("arrive " + id + " text=" + text + " title=" + title + " " + url);
            }
        };
    }

    @Test
    public void startRegistersOnceIdsExistAndMessagesReachTheGameListeners() {
        // AppLog is set up first so a device id exists when ComponentBootstrap starts push; the
        // assertion checks push was given that same id.
        AppLogManager.getInstance().init(app);
        ComponentBootstrap.init(app);
        assertEquals(AppLog.getDid(), BDPush.getService().did);

        // a message that arrives before the game sets its listener is handed over when it does
        IPushService push = LGPushManager.getPushService();
        assertSame(PushServiceImpl.getInstance(), push);
        assertTrue(BDPush.messageArrived(1, body(7, "early")));
        // Delivery is posted to the main looper, so nothing can show in heard until the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Message 7 is held rather than dropped: no listener yet, so nothing is heard.
        assertTrue(heard.isEmpty());
        push.setOnPushArriveListener(arriveListener());
        // Draining after the listener is set lets the held message 7 be delivered to it.
        shadowOf(Looper.getMainLooper()).idle();
        BDPush.messageArrived(1, body(8, "later"));
        shadowOf(Looper.getMainLooper()).idle();
        // 7 comes before 8, so the held message is handed over before the later arrival.
        assertEquals("[arrive 7 text=text 7 title=early game://open/7, arrive 8 text=text 8 title=later game://open/8]",
                heard.toString());

        // Click 9 comes before any click listener exists and is expected to be held the same way
        // as arrival 7.
        BDPush.notificationClicked(2, body(9, "tap"));
        shadowOf(Looper.getMainLooper()).idle();
        push.setOnPushClickListener(new OnNotificationClickListener() {
            @Override
            public void onNotificationClick(Context context, int msgType, String text, String title, String x_extra, Uri intentUri, long id) {
                heard.add("click " + id + " text=" + text + " title=" + title + " " + intentUri);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        BDPush.notificationClicked(2, body(10, "tap again"));
        shadowOf(Looper.getMainLooper()).idle();
        // subList(2, ...) skips the two arrival entries recorded earlier in this test.
        assertEquals("[click 9 text=text 9 title=tap game://open/9, click 10 text=text 10 title=tap again game://open/10]",
                heard.subList(2, heard.size()).toString());
    }

    @Test
    public void badgePermissionAndLauncherActivity() {
        IPushService push = PushServiceImpl.getInstance();
        push.enableRedBadgeWithDefaultStrategy(app, true);
        push.setRedBadgeNumber(app, 3);
        assertTrue(BDPush.getService().redBadgeEnabled);
        assertEquals(3, BDPush.getService().redBadgeNumber);

        // Toggling the shadow's enabled flag shows notificationPermissionEnable follows the
        // NotificationManager's answer both ways.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(push.notificationPermissionEnable(app));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        assertTrue(push.notificationPermissionEnable(app));

        // An activity with a MAIN/LAUNCHER filter is registered so the package manager has a
        // launcher entry for the app to resolve.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        push.startLaunchActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // The start comes from the application context, not an activity, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void cpsChannelWithoutPushKeepsPushOff() throws Exception {
        // Swaps the static cps instance for a new one built through its private constructor with
        // mEnableInject set true; the test name treats this as a channel without push.
        Field field = Cps.class.getDeclaredField("cps");
        field.setAccessible(true);
        Object before = field.get(null);
        Constructor<Cps> constructor = Cps.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Cps cps = constructor.newInstance();
        Field inject = Cps.class.getDeclaredField("mEnableInject");
        inject.setAccessible(true);
        inject.setBoolean(cps, true);
        field.set(null, cps);
        try {
            LGPushManager.init(app);
            // After init the started flag is still false, so push was never started.
            assertFalse(started().get());
            IPushService push = LGPushManager.getPushService();
            assertSame(DisabledPushService.getInstance(), push);
            assertFalse(push.notificationPermissionEnable(app));
        } finally {
            // Restores the previous cps instance even if an assertion failed, so later tests see
            // the usual setup.
            field.set(null, before);
        }
    }
}
