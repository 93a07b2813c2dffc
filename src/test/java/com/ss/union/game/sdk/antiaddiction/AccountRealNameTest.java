/*
 * Robolectric tests of the real-name and play-time flows that an account-based game goes through
 * after login, run against a StandInBackend. setUp clears the saved user, starts AppLog and waits
 * for a device id, and sets the SDK's init flag by reflection. It also starts RealNameTestSupport
 * listening, so each real-name outcome lands in heard. Each test logs in as a guest through
 * AccountApi, then drives the dialogs on top of the activity by their resource id names. It checks
 * the outcomes in heard, the login results, the finish callback, and what LGAccountDataUtil
 * reports.
 */
package com.ss.union.game.sdk.antiaddiction;

import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.click;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.heard;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.heardSize;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.id;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.shows;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.text;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.top;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.type;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.view;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.RealNameTestSupport;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.StandInBackend;

/** A game with accounts: real name and play time after each login (what the account module's login runs). */
@RunWith(RobolectricTestRunner.class)
public class AccountRealNameTest {
    private StandInBackend backend;
    private Activity activity;
    /**
     * Gets one "finish" each time the emitter calls finish back after checkAndStart.
     */
    private final List<String> finished = new ArrayList<>();
    private final AntiAddictionAccountEmitter.Callback finish = new AntiAddictionAccountEmitter.Callback() {
        @Override
        public void onFinish() {
            finished.add("finish");
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // Clearing the saved user makes every test start logged out; guestLogin saves the user
        // again.
        LGAccountDataUtil.clearLocalUserData();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Waits until AppLog has a non-empty device id before any login is made.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(AppLogManager.getInstance().getDid());
            }
        });
        // the SDK start itself is tested elsewhere: only its outcome is set here
        Field f = SdkInitManager.class.getDeclaredField("initSucceeded");
        f.setAccessible(true);
        f.setBoolean(null, true);
        // Must run before any flow starts, because the assertions on heard below read its entries
        // by position.
        RealNameTestSupport.listen();
    }

    @After
    public void tearDown() {
        // The global login callback is reset so one test's callback never sees another test's
        // logins.
        AccountServiceImpl.getInstance().setGlobalLoginCallback(null);
        backend.stop();
    }

    /** A guest login, kept as the current user as the login does; null after a refusal (noted in into). */
    private User guestLogin(final List<String> into) throws Exception {
        // A one-element array lets the anonymous callback hand the user back.
        final User[] user = new User[1];
        // Waits until the callback adds one entry, on success or on failure; user[0] stays null
        // when the login was refused.
        final int before = into.size();
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User u) {
                user[0] = u;
                // Saving the user makes it the current account, which later flows read through
                // LGAccountDataUtil.
                LGAccountDataUtil.saveUserData(u);
                into.add("login");
            }

            @Override
            public void onLoginFail(int code, String msg) {
                into.add("fail " + code);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return into.size() > before;
            }
        });
        return user[0];
    }

    private void submit(Fragment form, String idNumber) {
        // Fills in the name and id number fields, clicks the privacy layout and then the submit
        // view.
        type(form, "lg_rl_name_et", "王五");
        type(form, "lg_rl_card_et", idNumber);
        click(form, "lg_privacy_layout");
        click(form, "lg_submit_fl");
    }

    @Test
    public void guestNeedsRealNameFirstThenSeesTheAdultNotice() throws Exception {
        // This backend game option makes a guest real-name before its first login, so the login is
        // refused with 50000.
        backend.store("game_option").put("guest_real_name_first", true);
        List<String> logins = new ArrayList<>();
        assertNull(guestLogin(logins));
        assertEquals("[fail 50000]", logins.toString());

        // what the login does on 50000: the "log in or real-name" choice, which can't be closed
        final List<String> realName = new ArrayList<>();
        // The real-name request opens the choice dialog first; its outcome arrives in realName.
        AntiAddictionAccountEmitter.getInstance().requestRealName(RealNameTestSupport.callback(realName));
        Fragment choice = top(activity);
        assertTrue(choice instanceof StandardFragmentDialog);
        // The close view is hidden, so the choice can't be dismissed.
        assertEquals(View.GONE, view(choice, "lg_standard_dialog_close").getVisibility());
        assertEquals(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"), text(choice, "lg_standard_dialog_enhance"));
        click(choice, "lg_standard_dialog_weakness");
        Fragment form = top(activity);
        assertTrue(form instanceof RealNameFragment);
        assertEquals(View.GONE, view(form, "lg_rl_close").getVisibility());
        // Going back from the form returns to the same choice dialog instance.
        click(form, "lg_real_name_back");
        assertTrue(top(activity) == choice);
        click(choice, "lg_standard_dialog_weakness");
        submit(top(activity), id(20));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !realName.isEmpty();
            }
        });
        // After the submit, the outcome is recorded and no fragment is left on top.
        assertEquals("[ok true true]", realName.toString());
        assertNull(top(activity));

        // now the guest is made, real-named as the device; its first login shows the adult notice
        User guest = guestLogin(logins);
        // The second login succeeds, and the guest is already validated, adult and on its first
        // login.
        assertTrue(guest.is_identify_validated && guest.is_adult && guest.isFirstLogin);
        // For this user, checkAndStart shows the adult notice and calls finish at once.
        AntiAddictionAccountEmitter.getInstance().checkAndStart(finish);
        Fragment notice = top(activity);
        assertTrue(notice instanceof StandardFragmentDialog);
        assertEquals(ResourceUtils.getString("lg_real_name_adult_dialog_text"), text(notice, "lg_standard_dialog_description"));
        assertEquals("[finish]", finished.toString());
    }

    @Test
    public void realNameBeforeGuestLoginThatFailsReachesTheGameAsLoginFailure() throws Exception {
        final List<String> logins = new ArrayList<>();
        // Collects every login result the game would get, with its login type and, on failure, the
        // result code.
        AccountServiceImpl.getInstance().setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User user, int loginType) {
                logins.add("ok " + loginType);
            }

            @Override
            public void onFail(LGSDKResult result, int loginType) {
                logins.add("fail " + loginType + " " + result.getCode());
            }
        });
        // a guest already real-named as an account: the flow's form is then refused with 40001
        guestLogin(new ArrayList<String>());
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        submit(top(activity), id(20));
        waitFor(heardSize(1));

        // The login's real-name flow opens the choice dialog; the click opens the form, and its
        // submit is refused with 40001 because the guest is already real-named.
        AccountServiceImpl.getInstance().startRealNameFlow();
        click(top(activity), "lg_standard_dialog_weakness");
        submit(top(activity), id(20));
        waitFor(heardSize(2));
        assertEquals("[ok true true, fail 40001]", heard.toString());
        // The refusal reaches the game's global login callback as a failure of login type 1.
        assertEquals("[fail 1 40001]", logins.toString());
    }

    @Test
    public void minorGuestRealNamesAfterLoginAndIsBlockedWhenTimeRunsOut() throws Exception {
        // Before any login, realNameAuth reports -4001 at once.
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        assertEquals("[fail -4001]", heard.toString());
        guestLogin(new ArrayList<String>());

        // the game may ask at any time; that form can be closed
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        Fragment form = top(activity);
        assertTrue(form instanceof RealNameFragment);
        // Closing this form reports -1004.
        click(form, "lg_rl_close");
        assertEquals("[fail -4001, fail -1004]", heard.toString());

        // after the login an unverified guest gets the form at once
        AntiAddictionAccountEmitter.getInstance().checkAndStart(finish);
        waitFor(shows(activity, RealNameFragment.class));
        form = top(activity);
        assertEquals(View.GONE, view(form, "lg_rl_close").getVisibility());
        submit(form, id(12));
        waitFor(heardSize(3));
        // The third outcome reports success, but the user is not adult; account data then shows a
        // validated minor, and finish is called.
        assertEquals("ok true false", heard.get(2));
        assertTrue(LGAccountDataUtil.isIdentifyValidated() && !LGAccountDataUtil.isAdult());
        assertEquals("[finish]", finished.toString());

        // the minor's time is counted down from the server's answer; at the end the block shows
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.requests("/game_sdk/light_game/anti_addiction/info").isEmpty();
            }
        });
        Thread.sleep(200);
        // After 50 minutes of looper time nothing is shown; 11 more minutes, 61 in all, bring up
        // the block and add "anti" to heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(50));
        assertNull(top(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(top(activity) instanceof AntiAddictionFragment);
        assertEquals("anti", heard.get(3));

        // Once blocked, realNameAuth reports -5001.
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        assertEquals("fail -5001", heard.get(4));
    }
}
