/*
 * Runs the SDK's core init step against a local backend whose game_option store each test fills in
 * first. It then checks what that step does with the answer: an upgrade dialog on the game's
 * Activity, protocol URLs kept by LGPrivacyPolicyManager, the cloud-game SDK started, and the
 * splash-ad gate. requestGameOption is public and static, and the float-ball tests reuse it. It
 * blocks, draining the main looper, until the init success callback sets its flag or ten seconds
 * pass. setUp starts a fresh backend and Activity for every test, and tearDown stops the backend.
 */
package com.ss.union.game.sdk.core.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cgs.out.CGManager;
import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.component.InitComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.cgsdk.CGSDKManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.StandInBackend;

/**
 * The start flow's core step with the server's game option: upgrade dialog, protocol URLs, cloud game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    private StandInBackend backend;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started before any init call, since requestGameOption needs it answering.
        backend = StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * done is a one-element array so the anonymous callback can set it. The loop idles the main
     * looper every 10 ms so callbacks posted there can run, and the final assert fails the test on
     * timeout.
     */
    private static void waitFor(boolean[] done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    /** Runs the core init step and answers the SDK dialog's page it leaves on the game's Activity. */
    private Fragment initWithUpgrade(JSONObject upgrade) throws Exception {
        // Puts the upgrade object under app_upgrade in the game_option store before the request,
        // so the answer carries it.
        backend.store("game_option").put("app_upgrade", upgrade);
        requestGameOption();
        List<Fragment> dialogs = activity.getFragmentManager().getFragments();
        // Exactly one fragment is expected, the SDK dialog. Its first child fragment is the page
        // returned.
        assertEquals(1, dialogs.size());
        return ((BaseDialogFragment) dialogs.get(0)).getChildFragmentManager().getFragments().get(0);
    }

    /** The init's core step: the game option from the stand-in server, kept as the init keeps it. */
    public static void requestGameOption() throws Exception {
        final boolean[] done = new boolean[1];
        InitComponent.init(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                done[0] = true;
            }

            @Override
            public void onInitFailed(int code, String msg) {
            }
        }, new LGRequestAppLogCallback() {
            @Override
            public void onCall() {
            }
        });
        // If onInitFailed is called instead, done stays false and waitFor fails after ten seconds.
        waitFor(done);
        // One more idle after success lets UI work posted by the same step, such as showing the
        // upgrade dialog, run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    @Test
    public void optionalUpgradeFromTheGameOption() throws Exception {
        Fragment page = initWithUpgrade(new JSONObject().put("type", "WebUrl").put("content", "Version 2 is out")
                .put("url", "https://upgrade.test/game").put("new_version", "2.0").put("is_force", false));
        // is_force false gives the optional layout: cancel is visible and the forced button is
        // gone.
        assertTrue(page instanceof AppUpgradeFragment);
        assertEquals("Version 2 is out", ((TextView) view(page, "id_lg_app_upgrade_content")).getText().toString());
        assertEquals(View.VISIBLE, view(page, "id_lg_app_upgrade_cancel").getVisibility());
        assertEquals(View.GONE, view(page, "id_lg_app_upgrade_update_force").getVisibility());
        view(page, "id_lg_app_upgrade_cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel dismisses the dialog and leaves the Activity's fragment manager empty.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());

        // the same step keeps the protocol URLs and starts the cloud-game SDK
        assertTrue(LGPrivacyPolicyManager.getServerPrivacyProtocolUrl().endsWith("type=privacy"));
        assertTrue(LGPrivacyPolicyManager.getServerIdentifyProtocolUrl().endsWith("type=identify"));
        // CGManager records each call as a string in records. The test looks for the init entry,
        // then for the last entry after one logger call.
        assertTrue(CGManager.getInstance().records.toString().contains("init CGConfig"));
        CGSDKManager.loggerAdStart(7L, 0L);
        // loggerAdStart(7, 0) must show up as the newest record, with the text "adStart 7 0".
        assertEquals("adStart 7 0", CGManager.getInstance().records.get(CGManager.getInstance().records.size() - 1));
    }

    @Test
    public void splashAdGateFollowsTheGameOptionsGroup() throws Exception {
        backend.store("game_option").put("splash_ad", new JSONObject().put("group", "B1").put("enable", 1));
        requestGameOption();
        // B1 loads the splash ad once a day
        assertTrue(GameOptionConfig.GameOption.SplashAdTest.isCanLoadAd());
        assertFalse(GameOptionConfig.GameOption.SplashAdTest.isCanLoadAd());
    }

    @Test
    public void forcedUpgradeCannotBeDismissed() throws Exception {
        Fragment page = initWithUpgrade(new JSONObject().put("type", "ApkUrl").put("content", "Must update")
                .put("url", "https://upgrade.test/game.apk").put("new_version", "3.0").put("is_force", true));
        // Forced layout: only the force button shows, and both cancel and the normal update button
        // are gone.
        assertEquals(View.VISIBLE, view(page, "id_lg_app_upgrade_update_force").getVisibility());
        assertEquals(View.GONE, view(page, "id_lg_app_upgrade_cancel").getVisibility());
        assertEquals(View.GONE, view(page, "id_lg_app_upgrade_update").getVisibility());
        BaseDialogFragment dialog = (BaseDialogFragment) page.getParentFragment();
        // The dialog is not cancelable, so a back press leaves the one dialog fragment in place.
        assertFalse(dialog.isCancelable());
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }
}
