/*
 * Drives VBindAccountActivity under Robolectric against a StandInBackend server and checks the
 * result intent the screen hands back to its caller. Each test opens the screen through open(),
 * which lets VBindAccountActivity.start build the intent from a throwaway caller and then builds
 * the activity from that recorded intent, keeping its controller in screens so tearDown can
 * destroy it. After a click, settle() sleeps and drains the main looper until the screen finishes
 * or shows its already-bound panel, and result() reads status and message from the returned
 * intent. Calling loginGuest() before open() puts a saved user in place; without one the bind is
 * sent by device id.
 */
package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class VBindAccountActivityTest {
    /**
     * Path of the bind request; backend.requests(BIND) lists the calls made to it, in order, with
     * their form fields.
     */
    private static final String BIND = "/game_sdk/light_game/vplatform/bind";
    private StandInBackend backend;
    private Application app;
    /**
     * Controllers built by open() in the current test, kept so tearDown can destroy each; the bare
     * activity in the second test is built directly and is not added here.
     */
    private final List<ActivityController<VBindAccountActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        // Clears any saved user so a test starts with no account unless it calls loginGuest().
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(app);
        backend = StandInBackend.start();
    }

    @After
    public void tearDown() {
        // the screens leave the id listeners they registered
        for (ActivityController<VBindAccountActivity> screen : screens) {
            screen.destroy();
        }
        backend.stop();
    }

    /**
     * Requests a device login and polls up to 1000 rounds of 10 ms (about 10 s), draining the main
     * looper each round so the callback can run. onLoginFail is empty, so a failed login runs the
     * loop to its end and null is saved and returned. Saving the user makes the bind screen see a
     * logged-in account.
     */
    private User loginGuest() throws InterruptedException {
        final AtomicReference<User> user = new AtomicReference<>();
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User u) {
                user.set(u);
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        });
        for (int i = 0; i < 1000 && user.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LGAccountDataUtil.saveUserData(user.get());
        return user.get();
    }

    /** The screen started with the companion app's bind token (forwarding its result to the caller's caller). */
    private Activity open(String token) {
        // A bare Activity that exists only to call start() from; its shadow records the intent
        // start() launches.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VBindAccountActivity.start(caller, token, "V友", false, false);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Building from the recorded intent delivers the token and the other extras exactly as
        // start() packed them, and setup() runs the screen through to resumed.
        screens.add(Robolectric.buildActivity(VBindAccountActivity.class, started).setup());
        return screens.get(screens.size() - 1).get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    /** Waits for the server's answer; true once the screen has finished. */
    private static boolean settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300 && !activity.isFinishing()
                && view(activity, "lg_v_has_bind_layout").getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.isFinishing();
    }

    /**
     * Asserts RESULT_OK, then joins status and msg with a space; a missing status reads as 1 and a
     * missing msg as the text null, so a success with an empty msg gives "0 ".
     */
    private static String result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        return data.getIntExtra("status", 1) + " " + data.getStringExtra("msg");
    }

    @Test
    public void anAccountBindsOnceThenTheScreenShowsItIsBound() throws Exception {
        User user = loginGuest();
        Activity first = open("v-token-1");
        // The companion name given to start() is shown as passed, and the game side shows the
        // visitor label followed by the guest's open_id.
        assertEquals("V友", ((TextView) view(first, "lg_tv_vapp_user_name")).getText().toString());
        assertEquals(ResourceUtils.getString("lg_v_visitor") + user.open_id,
                ((TextView) view(first, "lg_tv_game_user_name")).getText().toString());
        view(first, "lg_btn_v_bind_now").performClick();
        assertTrue(settle(first));
        assertEquals("0 ", result(first));
        assertEquals(ResourceUtils.getString("lg_v_bind_success"), ShadowToast.getTextOfLatestToast());
        // With a saved user the request names the account type ACCOUNT and carries the token given
        // to open().
        assertEquals("ACCOUNT", backend.requests(BIND).get(0).form.get("game_account_type"));
        assertEquals("v-token-1", backend.requests(BIND).get(0).form.get("bind_token"));

        // a second bind of the bound account: the "already bound" panel, then -10002
        Activity second = open("v-token-2");
        view(second, "lg_btn_v_bind_now").performClick();
        // settle returns false because the has-bind layout became visible while the screen stayed
        // open.
        assertTrue(!settle(second));
        assertEquals("该游戏帐号已绑定过摸摸鱼帐号",
                ((TextView) view(second, "lg_tv_v_has_bind_desc")).getText().toString());
        view(second, "lg_tv_v_has_bind_i_know").performClick();
        // The panel's confirm button is what finishes the screen, with the panel's text as msg.
        assertEquals("-10002 该游戏帐号已绑定过摸摸鱼帐号", result(second));

        Activity later = open("v-token-3");
        view(later, "lg_btn_v_bind_later").performClick();
        // Read right after the click with no settle, so the -10001 answer is set without waiting
        // on the server.
        assertEquals("-10001 ", result(later));
    }

    @Test
    public void aDeviceBindsAndAHostUserBoundElsewhereAnswersCancel() throws Exception {
        // No user is saved yet, so this bind goes by device and its form carries the AppLog device
        // id.
        Activity device = open("v-token-1");
        view(device, "lg_btn_v_bind_now").performClick();
        assertTrue(settle(device));
        assertEquals("0 ", result(device));
        assertEquals(AppLogManager.getInstance().getDid(), backend.requests(BIND).get(0).form.get("device_id"));

        // A guest logs in after the device already bound v-token-1, and then tries the same token.
        loginGuest();
        Activity account = open("v-token-1");
        view(account, "lg_btn_v_bind_now").performClick();
        // Return value ignored; the test only needs the panel to show before clicking its button.
        settle(account);
        view(account, "lg_tv_v_has_bind_i_know").performClick();
        assertEquals("-10003 该摸摸鱼帐号已绑定其他游戏帐号", result(account));

        // Built without the intent start() makes, so no token reaches the screen and it answers
        // -10004 during setup.
        Activity bare = Robolectric.buildActivity(VBindAccountActivity.class).setup().get();
        assertEquals("-10004 ", result(bare));
    }
}
