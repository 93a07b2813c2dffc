/*
 * Runs the device real-name flow of a game without accounts, with NoUserApp as the application.
 * RealNameTestSupport supplies the typing, clicking and waiting helpers, and heard, the list of
 * real-name callbacks. setUp clears user data, resets the SDK's static init flags and starts
 * listening. Each test then calls init, and the start-up checks the device and shows a reminder or
 * a form. Outcomes are verified through what the backend recorded, the top fragment and heard.
 * Tests shape the server's answers by filling backend stores before init or by replacing a
 * handler.
 */
package com.ss.union.game.sdk.core.realName;

import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.click;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.clickAgreement;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.impl.DeviceInfoServiceImpl;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.fragment.AwardRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.NormalRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.StandInBackend;

/** A game without accounts: the device's real name and play time, from the SDK's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RealNameTestSupport.NoUserApp.class)
public class NoAccountRealNameTest {
    /**
     * Paths matched against recorded requests and handlers: CHECK serves the device lookup and
     * VERIFY receives submitted forms.
     */
    private static final String CHECK = "/game_sdk/light_game/real_name/device/check";
    private static final String VERIFY = "/game_sdk/light_game/real_name/device/verify";

    private StandInBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        LGAccountDataUtil.clearLocalUserData();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's init state is static and outlives one Robolectric application
        for (String name : new String[]{"splashRunning", "initRunning", "initSucceeded", "pendingManualInit"}) {
            Field f = SdkInitManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        RealNameTestSupport.listen();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Runs init from the Activity and waits until a callback has added an entry; anything but a
     * single success fails, and the failure code appears in the list text.
     */
    private void init() throws Exception {
        final List<String> result = new ArrayList<>();
        LGSDKCore.init(activity, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                result.add("ok");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                result.add("fail " + code);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !result.isEmpty();
            }
        });
        assertEquals("[ok]", result.toString());
    }

    /**
     * Adds one entry through RealNameTestSupport.callback, polling up to 500 times at 20 ms, about
     * ten seconds, until the list grows; on timeout it returns quietly, so callers assert on the
     * contents.
     */
    private void checkDevice(List<String> into) throws Exception {
        int before = into.size();
        LGRealNameManagerImpl.getInstance().checkDeviceRealName(RealNameTestSupport.callback(into));
        for (int i = 0; i < 500 && into.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void startAsksANewDeviceForRealNameThenCountsAMinorsTimeDownToTheBlock() throws Exception {
        List<String> checks = new ArrayList<>();
        checkDevice(checks);
        // Before any init, the device check fails with -204.
        assertEquals("[fail -204]", checks.toString());

        // the start checks the device and opens the form, which this game's option keeps open
        init();
        waitFor(shows(activity, NormalRealNameFragment.class));
        Fragment form = top(activity);
        // With both the close icon and back hidden, the user cannot leave this automatic form.
        assertEquals(View.GONE, view(form, "lg_rl_close").getVisibility());
        assertEquals(View.GONE, view(form, "lg_real_name_back").getVisibility());

        // ID checks: 17 digits keep the submit off, a wrong 18th character is shown as an error
        type(form, "lg_rl_name_et", "张三");
        // Only the first 17 characters of id(10) are typed, so the number is incomplete and submit
        // stays disabled.
        type(form, "lg_rl_card_et", id(10).substring(0, 17));
        assertFalse(view(form, "lg_submit_fl").isEnabled());
        // Adding Y as the 18th character gives a full-length but rejected number: the card error
        // shows and submit stays off.
        type(form, "lg_rl_card_et", id(10).substring(0, 17) + "Y");
        assertEquals("填写格式不正确", text(form, "lg_card_error_tv"));
        assertFalse(view(form, "lg_submit_fl").isEnabled());
        type(form, "lg_rl_card_et", id(10));
        assertEquals(View.GONE, view(form, "lg_card_error_tv").getVisibility());
        assertTrue(view(form, "lg_submit_fl").isEnabled());

        // the agreement link opens the protocol page over the form
        clickAgreement(form);
        assertTrue(top(activity) instanceof BrowserNoJsFragment);
        ((BrowserNoJsFragment) top(activity)).back();
        assertTrue(top(activity) == form);

        // without the privacy box ticked nothing is sent
        click(form, "lg_submit_fl");
        assertEquals("阅读并同意底部协议才可进行实名认证", ShadowToast.getTextOfLatestToast());
        // Only the agreement toast appears, and the backend has recorded no VERIFY call.
        assertTrue(backend.requests(VERIFY).isEmpty());
        // Clicking the whole privacy layout, not the box itself, ticks the checkbox.
        click(form, "lg_privacy_layout");
        assertTrue(((CheckBox) view(form, "lg_privacy_checkbox")).isChecked());
        click(form, "lg_submit_fl");
        waitFor(heardSize(1));
        // The third field is false here, a minor, whereas the adult case later gives true; the
        // form is gone after success.
        assertEquals("[ok true false]", heard.toString());
        assertNull(top(activity));

        // the minor's play time is counted down; at its end the block shows and the game is told
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.requests("/game_sdk/light_game/anti_addiction/info").isEmpty();
            }
        });
        // Once the anti-addiction info request is recorded, a short real sleep lets its answer be
        // handled before looper time moves on.
        Thread.sleep(200);
        // Fifty minutes of looper time show no block; another eleven, 61 in all, bring up
        // AntiAddictionFragment, so the minor's allowance ends between those two marks in this
        // setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(50));
        assertNull(top(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(top(activity) instanceof AntiAddictionFragment);
        // The block is reported to the game as the heard entry anti.
        assertEquals("[ok true false, anti]", heard.toString());

        // the device is now known as a real-named minor
        checkDevice(checks);
        // The second device check now answers with the same minor result, as the list's second
        // entry.
        assertEquals("ok true false", checks.get(1));
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        // A game request for real name on a device already real-named fails with -5001.
        assertEquals("fail -5001", heard.get(2));
    }

    @Test
    public void gameAsksForRealNameAfterTheDeviceInfoWasClosed() throws Exception {
        // a device real-named as an adult earlier, with a reminder the publisher set
        backend.store("real_name_devices").put("", new JSONObject().put("validated", true).put("adult", true));
        init();
        // Waits until RealNameCache reports an adult, which shows the start-up check has been
        // handled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RealNameCache.RealNameStatusStore.isAdult();
            }
        });
        // No form is shown for an adult device.
        assertNull(top(activity));
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        assertEquals("[fail -5001]", heard.toString());

        // closing the device info forgets the stored real name
        final List<String> closed = new ArrayList<>();
        // Both conditions the device info service checks hold here: init succeeded, and NoUserApp
        // has no accounts.
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(new ICloseDeviceInfoCallback() {
            @Override
            public void onSuccess(String message) {
                closed.add("closed");
            }

            @Override
            public void onFail(int code, String message) {
                closed.add("fail " + code);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !closed.isEmpty();
            }
        });
        assertEquals("[closed]", closed.toString());

        // the game's own request opens a closable form; closing it is a cancel
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        Fragment form = top(activity);
        // Unlike the start-up form, this one has a close control.
        assertTrue(form instanceof RealNameFragment);
        click(form, "lg_rl_close");
        // Closing the form reports -1004, after the earlier -5001.
        assertEquals("[fail -5001, fail -1004]", heard.toString());
        assertNull(top(activity));

        // a server refusal is shown on the form; an adult's ID passes
        LGRealNameManagerImpl.getInstance().realNameAuth(activity);
        form = top(activity);
        type(form, "lg_rl_name_et", "李四");
        click(form, "lg_privacy_layout");
        // A full-length number that the backend refuses; the refusal text then appears in the card
        // error view of the same form.
        type(form, "lg_rl_card_et", "110101199002301234");
        click(form, "lg_submit_fl");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading view going back to GONE after a VERIFY request shows the server's
                // answer has been handled.
                return !backend.requests(VERIFY).isEmpty() && view(top(activity), "lg_rl_loading").getVisibility() == View.GONE;
            }
        });
        assertEquals("身份证号不合法", text(form, "lg_card_error_tv"));
        // Retyping id(30) and submitting again on the same form succeeds with the adult result.
        type(form, "lg_rl_card_et", id(30));
        click(form, "lg_submit_fl");
        waitFor(heardSize(3));
        assertEquals("ok true true", heard.get(2));

        // award style, pay type text
        GameOptionConfig.GameOption.updateGameOption(GameSDKOption.parse(new JSONObject(
                "{\"data\":{\"identify_award\":{\"award_enable\":true,\"award_name\":\"金币x100\"}}}")));
        // The pay entry type selects the pay message text.
        RealNameManager.showRealNameWindow(RealNameFragment.KEY_TYPE_FROM_PAY, null);
        form = top(activity);
        assertTrue(form instanceof AwardRealNameFragment);
        assertEquals("金币x100", text(form, "lg_reward_real_name_reward_name"));
        assertEquals(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"), text(form, "real_name_msg_tv"));

        // a check answer without data
        backend.on(CHECK, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) {
                return StandInBackend.Reply.data(null);
            }
        });
        List<String> checks = new ArrayList<>();
        checkDevice(checks);
        assertEquals("[fail 10007]", checks.toString());
    }

    @Test
    public void reminderComesBeforeTheForm() throws Exception {
        // A reminder text in the game_option store makes init show RealNameReminderFragment with
        // that text before any form.
        backend.store("game_option").put("real_name_link_tips", "请尽快完成实名认证");
        init();
        waitFor(shows(activity, RealNameReminderFragment.class));
        Fragment reminder = top(activity);
        assertEquals("请尽快完成实名认证", text(reminder, "lg_real_name_reminder_tv_content"));
        // After confirming, the recorded anti-addiction info request shows the flow continued, and
        // no real-name form is on top.
        click(reminder, "lg_real_name_reminder_confirm");
        // after the reminder the flow goes on without the automatic form (it counts as shown)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.requests("/game_sdk/light_game/anti_addiction/info").isEmpty();
            }
        });
        assertFalse(top(activity) instanceof RealNameFragment);
    }
}
