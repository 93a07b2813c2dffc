/*
 * Drives SDK initialization end to end under Robolectric against the StandInBackend. setUp resets
 * SdkInitManager's static flags and callback list by reflection, so each test starts with nothing
 * initialized. The success test first creates every content provider the manifest declares, then
 * calls LGSDKCore.init from an Activity. The failure test covers a missing network, a missing
 * lg_app_channel and a second init while one is running. Both read the outcome through Result,
 * whose await pumps the main looper and launches any activity the SDK started until a callback
 * arrives.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.valueAdded.SensitiveWordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class SdkInitManagerTest {
    /**
     * Started fresh in setUp and stopped in tearDown; the requests it records let tests check the
     * parameters the SDK sent.
     */
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
        // the SDK's init state is static and outlives one Robolectric application
        for (String name : new String[]{"splashRunning", "initRunning", "initSucceeded", "pendingManualInit"}) {
            // getDeclaredField throws NoSuchFieldException if SdkInitManager renames any of these
            // four fields, which makes every test fail in setUp.
            Field f = SdkInitManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        // Clearing the static callback list drops callbacks that an earlier test left registered,
        // so only this test's Result hears the outcome.
        Field callbacks = SdkInitManager.class.getDeclaredField("initCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void initReachesSuccessThroughProviderAndSteps() throws Exception {
        // Android starts the providers of the manifest with the process: the SDK's runs the splash init
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created and attached under its declared authority; the assertSame
            // that follows shows the SDK's provider set GlobalApplicationUtils to the application.
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class), info.authority);
        }
        assertSame(app, GlobalApplicationUtils.getContext());

        // the game's Activity calls init during the splash phase; the host launches what the SDK starts
        Result result = new Result();
        // init is given a fully set-up Activity rather than the application.
        LGSDKCore.init(Robolectric.buildActivity(Activity.class).setup().get(), result);
        result.await();
        // A null code means onInitFailed never ran; the non-empty did and isSdkInitSuccess confirm
        // success from the other side.
        assertEquals(null, result.code);
        assertFalse(TextUtils.isEmpty(result.did));
        assertTrue(LGSDKCore.isSdkInitSuccess());
        // Only the first recorded config request is checked: its appID parameter must equal the id
        // that AppIdManager reports.
        assertEquals(AppIdManager.lgAppID(), backend.requests("/game_sdk/light_game/config").get(0).param("appID"));
        // the server's game option and protocol URLs are kept
        assertTrue(GameOptionConfig.GameOption.OtherConfig.isEnableCatch());
        assertTrue(LGPrivacyPolicyManager.getServerUserProtocolUrl().endsWith("type=user"));
        // the start also starts game protect, so the sensitive-word check answers
        assertEquals(1, SensitiveWordService.getInstance().verifySensitiveWords("hello"));

        // After a successful init, a further init fails with -3 instead of running again; the flag
        // reset in setUp is what lets the next test start over.
        assertEquals(Integer.valueOf(-3), init(app).code);
    }

    @Test
    public void initFailures() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The shadow removes the active network, and init then fails with -1; the saved
        // NetworkInfo is put back so the later cases have a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Integer.valueOf(-1), init(app).code);
        shadowOf(cm).setActiveNetworkInfo(network);

        // a game whose lg_app_channel is empty
        final Resources base = app.getResources();
        // getIdentifier answers 0 for lg_app_channel, the value Android returns for a missing
        // resource, and passes every other lookup to the real resources.
        final Resources noChannel = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return "lg_app_channel".equals(name) ? 0 : super.getIdentifier(name, defType, defPackage);
            }
        };
        // Only getResources is overridden, so the wrapper passes through to the app for everything
        // else; init fails with -4 and a message naming the key.
        Result missing = init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return noChannel;
            }
        });
        assertEquals(Integer.valueOf(-4), missing.code);
        assertTrue(missing.msg.contains("lg_app_channel"));

        // a second init while the first waits for the server
        Result first = new Result();
        // first is not awaited yet, so its server round trip is still open when the second init is
        // refused with -2; awaiting first afterwards shows the refusal did not break the original
        // call.
        LGSDKCore.init(app, first);
        assertEquals(Integer.valueOf(-2), init(app).code);
        first.await();
        assertFalse(TextUtils.isEmpty(first.did));
    }

    /**
     * Starts init and blocks until a callback has run, so callers can read code, msg or did at
     * once.
     */
    private static Result init(Context context) throws Exception {
        Result result = new Result();
        LGSDKCore.init(context, result);
        result.await();
        return result;
    }

    /**
     * Records whichever callback fires; the fields are volatile so that writes from whatever
     * thread runs the callback are seen by the polling loop in await.
     */
    private static class Result implements LGSdkInitCallback {
        volatile boolean done;
        volatile Integer code;
        volatile String msg;
        volatile String did;

        @Override
        public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
            this.did = did;
            done = true;
        }

        @Override
        public void onInitFailed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        void await() throws Exception {
            // Waits at most ten seconds of wall time; each pass moves the main looper's clock
            // forward 50 ms, so posted and delayed tasks run.
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Robolectric records started activities without launching them; building the
                // intent's class with setup runs its lifecycle.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                }
                // The short real sleep gives background work time to progress between looper
                // passes.
                Thread.sleep(10);
            }
            // Fails with this message when ten seconds pass without either callback.
            assertTrue("no answer from init", done);
        }
    }
}
