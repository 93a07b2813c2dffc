/*
 * Tests the query and close calls of DeviceInfoServiceImpl against the StandInBackend. setUp
 * points GlobalApplicationUtils at the app, clears stored user data and starts AppLogComponent.
 * Instead of running init, the tests set SdkInitManager's private initSucceeded flag by
 * reflection; tearDown clears the flag and restores the global context, because both are static
 * and outlive a test. noAccountGame wraps the app so it reads as a game without accounts. Answer
 * collects whichever callback fires, and query and close each wrap one call with a bounded wait.
 */
package com.ss.union.game.sdk.core.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.component.AppLogComponent;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.impl.DeviceInfoServiceImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The context is held statically and a test may swap in noAccountGame's wrapper, so setUp
        // and tearDown both set it back to the app.
        GlobalApplicationUtils.init(app);
        LGAccountDataUtil.clearLocalUserData();
        // Started here because closeThenQueryAnswersClosed compares the query's bd_did with
        // AppLog.getDid().
        AppLogComponent.init();
    }

    @After
    public void tearDown() throws Exception {
        // initSucceeded is static, so it is set back to false after every test, whether the test
        // passed or not.
        setInitSucceeded(false);
        GlobalApplicationUtils.init(app);
        backend.stop();
    }

    /**
     * Writes the private static field directly; the lookup throws NoSuchFieldException if
     * SdkInitManager renames it.
     */
    private static void setInitSucceeded(boolean value) throws Exception {
        Field f = SdkInitManager.class.getDeclaredField("initSucceeded");
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    /** The game's settings with lg_login_mode "no_user": a game without accounts. */
    private static Context noAccountGame(final Application app) {
        final Resources base = app.getResources();
        // The id is looked up once through the real resources; the override then answers no_user
        // for that id only and defers to the real resources for every other id.
        final int loginMode = base.getIdentifier("lg_login_mode", "string", app.getPackageName());
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == loginMode ? "no_user" : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }

            // Returning the wrapper itself means code that goes from the given context to the
            // application context still sees the changed login mode.
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    /**
     * One object serves both callback interfaces: onQuerySuccess and onSuccess both store into
     * value, while onFail stores only the code and leaves value null.
     */
    private static class Answer implements IQueryDevicePrivacyInfoCallback, ICloseDeviceInfoCallback {
        volatile boolean done;
        volatile int code;
        volatile String value;

        @Override
        public void onQuerySuccess(String json) {
            value = json;
            done = true;
        }

        @Override
        public void onSuccess(String message) {
            value = message;
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            done = true;
        }

        Answer await() throws InterruptedException {
            // Polls for up to ten seconds and runs the main-looper tasks that are already due on
            // each pass.
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    private static Answer query() throws InterruptedException {
        Answer answer = new Answer();
        DeviceInfoServiceImpl.getInstance().queryDevicePrivacyInfo(answer);
        return answer.await();
    }

    private static Answer close() throws InterruptedException {
        Answer answer = new Answer();
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(answer);
        return answer.await();
    }

    @Test
    public void refusedBeforeInitAndInAccountMode() throws Exception {
        setInitSucceeded(false);
        // Before init succeeds, both calls fail with -204; once the flag is set, both fail with -2
        // under the app's own settings.
        assertEquals(-204, query().code);
        assertEquals(-204, close().code);
        setInitSucceeded(true);
        // the SDK's own settings have accounts (silent login)
        assertEquals(-2, query().code);
        assertEquals(-2, close().code);
        // Neither kind of refusal reaches the server, since no query request was recorded.
        assertTrue(backend.requests("/game_sdk/light_game/device_info/query").isEmpty());
    }

    @Test
    public void closeThenQueryAnswersClosed() throws Exception {
        setInitSucceeded(true);
        GlobalApplicationUtils.init(noAccountGame(app));
        // value holds the JSON string passed to onQuerySuccess; on a fresh device, collect_closed
        // is false.
        JSONObject info = new JSONObject(query().value);
        assertEquals(AppLog.getDid(), info.getString("bd_did"));
        assertFalse(info.getBoolean("collect_closed"));
        // the app's own info is added
        assertEquals(app.getPackageName(), info.getString("package"));
        assertTrue(info.has("app_name"));

        // close answers with the message success, and the next query reports collect_closed true,
        // so the closed state persists between calls.
        assertEquals("success", close().value);
        assertTrue(new JSONObject(query().value).getBoolean("collect_closed"));
    }
}
