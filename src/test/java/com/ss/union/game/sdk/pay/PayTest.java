/*
 * Runs the SDK's pay flows under Robolectric from the game's call to the codes heard by one
 * LGPayCallback, which appends "code msg" to heard. The StandInBackend server is seeded through
 * its stores (pay key, real-name devices, game options, coins), and its pay_orders store is edited
 * directly to mark an order paid. setUp waits for the AppLog device id, then sets SdkInitManager's
 * initSucceeded and zeroes the static repeat-guard times of both pay services by reflection;
 * payAndShow zeroes lastPayTime again before each payment. Pages are checked and clicked through
 * RealNameTestSupport's helpers, always on the page currently on top of one plain Activity.
 */
package com.ss.union.game.sdk.pay;

import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.click;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.id;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.shows;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.text;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.top;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.type;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.view;
import static com.ss.union.game.sdk.core.realName.RealNameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.upgrade.AppUpgradeTest;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.fragment.GalaxyPayFragment;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;
import com.ss.union.game.sdk.pay.fragment.PayFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForUnnamedFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.StandInBackend;

/** Pay from the game's calls to LGPayCallback.onPayResult, against the stand-in server (which never pays). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayTest.PayApp.class)
public class PayTest {
    /**
     * The key held both by the app's lg_pay_key string and by the backend's pay_config, and the
     * text md5() wraps around the signed fields.
     */
    static final String KEY = "test-pay-key";
    private static final String CREATE_ORDER = "/game_sdk/light_game/trade/create_order";

    /** A game given a pay key (lg_pay_key). */
    public static class PayApp extends Application {
        private Resources resources;

        /**
         * Wraps the base Resources once and answers the lg_pay_key string with KEY, passing every
         * other id through; the key's id is looked up by name in the app package on each call.
         */
        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            // Created on first use and cached, so every later caller gets the same wrapper.
            if (resources == null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == base.getIdentifier("lg_pay_key", "string", getPackageName()) ? KEY : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    private StandInBackend backend;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * The game's callback: each result appends "code msg" to heard, so tests compare strings such
     * as "104 NOT_PAY" or just the leading code.
     */
    private final LGPayCallback game = new LGPayCallback() {
        @Override
        public void onPayResult(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        backend.store("pay_config").put("pay_key", KEY);
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        LGAccountDataUtil.clearLocalUserData();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Login keys the real-name record by the device id, so setup waits until AppLog has one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(AppLogManager.getInstance().getDid());
            }
        });
        // the start is another area's: only its outcome is set; the services' repeat guards are static
        setField(SdkInitManager.class, null, "initSucceeded", true);
        // Zeroing the last call times lets the first call of this test past the one-second repeat
        // guard left by an earlier test.
        setField(PayServiceImpl.class, PayServiceImpl.INSTANCE, "lastPayTime", 0L);
        setField(NoAccountPayService.class, NoAccountPayService.INSTANCE, "lastCallTime", 0L);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A null target writes a static field; the boxed value is unboxed by Field.set to the field's
     * primitive type.
     */
    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * A guest login (or, with a phone, a phone login) kept as the login keeps it; the device's real name
     * (server side) goes to a new guest.
     */
    private User login(Boolean adult, String phone) throws Exception {
        // A null adult writes no record, so the new user gets no real name from the device.
        if (adult != null) {
            backend.store("real_name_devices").put(AppLogManager.getInstance().getDid(),
                    new JSONObject().put("validated", true).put("adult", adult));
        }
        final User[] user = new User[1];
        UserCallback keep = new UserCallback() {
            @Override
            public void onLoginSuccess(User u) {
                user[0] = u;
                // Saved inside the callback, before user[0] is read by the wait below, so the pay
                // calls find a logged-in user.
                LGAccountDataUtil.saveUserData(u);
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        };
        if (phone == null) {
            AccountApi.requestDeviceLogin(keep);
        } else {
            AccountApi.verifyPhoneCode(phone, "123456", 0, keep);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        return user[0];
    }

    private void heardOne() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
    }

    /**
     * Clears the pay repeat guard so back-to-back payments in one test are not dropped, pays with
     * order number "g-" plus the amount and product p1, and waits until the given page class is on
     * top.
     */
    private void payAndShow(long amount, Class<?> page) throws Exception {
        setField(PayServiceImpl.class, PayServiceImpl.INSTANCE, "lastPayTime", 0L);
        LGPayManager.getPayService().tryPay("g-" + amount, "gems", amount, "https://game.example/notify", "p1", "", 0, 0, "", game);
        waitFor(shows(activity, page));
    }

    /** The order the cashier on top shows (its page names the order). */
    private JSONObject shownOrder() {
        // Takes the cashier WebView's last loaded URL and uses the text after "order_no=" (9
        // characters skipped) as the key into pay_orders, so order_no has to be the URL's last
        // parameter or the rest would join the key.
        String url = shadowOf((WebView) view(top(activity), "lg_pay_web_view")).getLastLoadedUrl();
        return (JSONObject) backend.store("pay_orders").get(url.substring(url.indexOf("order_no=") + 9));
    }

    /**
     * Clears heard, presses the cashier's back button and returns the first result heard, whose
     * code shows whether the store had the order paid.
     */
    private String leaveCashier() throws Exception {
        heard.clear();
        click(top(activity), "lg_pay_head_back");
        heardOne();
        return heard.get(0);
    }

    /**
     * Scans every captured log message for the given text; the pay events are checked by pieces of
     * their logged JSON.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void accountPayShowsTheCashierAndTellsUnpaidFromPaid() throws Exception {
        login(true, null);
        payAndShow(600, PayFragment.class);
        JSONObject order = shownOrder();
        assertEquals("g-600", order.getString("game_order_no"));
        assertEquals("p1", order.getString("product_id"));
        assertEquals(LGAccountDataUtil.getCurrentUserOpenId(), order.getString("open_id"));
        // Leaving the cashier of an unpaid order reports 104 NOT_PAY.
        assertEquals("104 NOT_PAY", leaveCashier());

        // only the test pays an order
        payAndShow(700, PayFragment.class);
        // Marking the stored order PAID before leaving makes the same back button report 0.
        shownOrder().put("trade_status", "PAID");
        assertEquals("0 支付成功", leaveCashier());
        // the cashier and the results went out as pay events
        assertTrue(logged("cashier_desk_window"));
        assertTrue(logged("\"pay_code\":104"));
        assertTrue(logged("\"pay_code\":0"));
    }

    @Test
    public void checksSignAndRepeatGuard() throws Exception {
        // refusals before any order: no user (101), SDK not started (-204)
        LGPayManager.getPayService().tryPay("g1", "gems", 600, "n", "p1", "", 0, 0, "", game);
        setField(SdkInitManager.class, null, "initSucceeded", false);
        LGPayManager.getPayService().tryPay("g1", "gems", 600, "n", "p1", "", 0, 0, "", game);
        setField(SdkInitManager.class, null, "initSucceeded", true);
        // Only the codes are compared, split off the front of each heard string.
        assertEquals("101 -204", heard.get(0).split(" ")[0] + " " + heard.get(1).split(" ")[0]);
        login(true, null);
        // each missing field is refused with 103 naming it
        String[][] bad = {{"", "gems", "600", "n", "order_no"}, {"g1", "", "600", "n", "subject"},
                {"g1", "gems", "600", "", "notify_url"}, {"g1", "gems", "0", "n", "金额"}};
        for (String[] b : bad) {
            heard.clear();
            LGPayManager.getPayService().tryPay(b[0], b[1], Long.parseLong(b[2]), b[3], "p1", "", 0, 0, "", game);
            // heard.toString() is the failure message, so a wrong answer shows everything that was
            // heard.
            assertTrue(heard.toString(), heard.size() == 1 && heard.get(0).startsWith("103 ") && heard.get(0).contains(b[4]));
        }
        // the sign is MD5 of key + the fields sorted by name as k=v joined by & + key
        JSONObject signed = new JSONObject(LGPayManager.getPayService().generateSign("", "g2", "gems", "800",
                "https://game.example/notify", "p2", "", 1700000000000L, 600, "x", ""));
        assertEquals(md5(KEY + "body=&custom_callback_info=x&notify_url=https://game.example/notify&open_id="
                + LGAccountDataUtil.getCurrentUserOpenId() + "&order_no=g2&product_id=p2&sign_type=MD5&subject=gems"
                + "&total_amount=800&trade_time=1700000000000&valid_time=600" + KEY), signed.getString("sign"));
        // the game's signed JSON is paid as is; a second call within a second is dropped
        heard.clear();
        LGPayManager.getPayService().tryPay(signed.toString(), game);
        // Made at once after the first, so it falls inside the repeat guard: one create_order
        // request and one result.
        LGPayManager.getPayService().tryPay(signed.toString(), game);
        waitFor(shows(activity, PayFragment.class));
        assertEquals(1, backend.requests(CREATE_ORDER).size());
        assertEquals("104 NOT_PAY", leaveCashier());
        assertEquals(1, heard.size());
        // a changed order fails the server's sign check
        heard.clear();
        // Guard cleared so the changed order reaches the server instead of being dropped.
        setField(PayServiceImpl.class, PayServiceImpl.INSTANCE, "lastPayTime", 0L);
        LGPayManager.getPayService().tryPay(signed.put("total_amount", 1).toString(), game);
        heardOne();
        assertTrue(heard.get(0), heard.get(0).startsWith("60001 "));
    }

    @Test
    public void unnamedUserIsAskedForRealNameAndAMinorOverTheLimitIsTold() throws Exception {
        // the publisher's option lets an account skip the real name at login: a new guest logs in without one
        JSONObject window = new JSONObject().put("show_real_name_window_auto", false).put("real_name_window_can_close", true);
        backend.store("game_option").put("anti_addiction", new JSONObject().put("account", window).put("device", window)
                .put("pay", new JSONObject().put("enable_anti_addiction", true)));
        // Fetches the game options stored above before the login reads them.
        AppUpgradeTest.requestGameOption();
        final List<User> logins = new ArrayList<>();
        LGAccountManager.getAccountService().setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User user, int loginType) {
                logins.add(user);
            }

            @Override
            public void onFail(LGSDKResult result, int loginType) {
            }
        });
        // loginNormal reports through the global login callback, so the user is collected there
        // and the callback is unset afterwards.
        LGAccountManager.getAccountService().loginNormal(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logins.isEmpty();
            }
        });
        LGAccountManager.getAccountService().setGlobalLoginCallback(null);
        assertFalse(logins.get(0).is_identify_validated);
        // An unnamed user paying 6000 gets the unnamed tips page before any order; cancelling
        // answers 104 with an empty msg and creates no order.
        payAndShow(6000, PayTipsForUnnamedFragment.class);
        click(top(activity), "lg_pay_tips_for_unnamed_cancel");
        assertEquals("[104 ]", heard.toString());
        assertEquals(0, backend.requests(CREATE_ORDER).size());

        heard.clear();
        payAndShow(6000, PayTipsForUnnamedFragment.class);
        click(top(activity), "lg_pay_tips_for_unnamed_go");
        waitFor(shows(activity, RealNameFragment.class));
        assertEquals("根据国家相关规定，充值前需完成实名认证", text(top(activity), "real_name_msg_tv"));
        Thread.sleep(1000); // a person takes longer than the pay call's 1-second repeat guard
        type(top(activity), "lg_rl_name_et", "王五");
        type(top(activity), "lg_rl_card_et", id(15));
        click(top(activity), "lg_privacy_layout");
        click(top(activity), "lg_submit_fl");
        // the pay goes on with the now real-named minor; the server refuses 6000 with 61002
        waitFor(shows(activity, PayTipsForYoungFragment.class));
        // Nothing is heard while the young-user tips page shows; the 61002 result comes only when
        // its button is clicked.
        assertEquals(0, heard.size());
        click(top(activity), "lg_pay_failed_tips_for_young_go");
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("61002 "));
    }

    @Test
    public void paySupportFollowsAmountAndRealName() throws Exception {
        final List<String> answers = new ArrayList<>();
        LGPaySupportCallback cb = new LGPaySupportCallback() {
            @Override
            public void onResponse(int code, String msg) {
                answers.add(String.valueOf(code));
            }
        };
        // Asked before any login, so this answers 101.
        LGPayManager.getPayService().queryPaySupport(100, cb);
        // A minor's login, since adult is false.
        login(false, null);
        LGPayManager.getPayService().queryPaySupport(0, cb);
        LGPayManager.getPayService().queryPaySupport(5000, cb);
        // Waits for three answers before the fourth call, so answers stays in call order: 101 with
        // no user, 4 for amount 0, 0 for 5000 and -1 for 5001.
        waitFor(sizeOf(answers, 3));
        LGPayManager.getPayService().queryPaySupport(5001, cb);
        waitFor(sizeOf(answers, 4));
        assertEquals("[101, 4, 0, -1]", answers.toString());
    }

    /**
     * Condition for waitFor: true once the list holds at least size items.
     */
    private static Callable<Boolean> sizeOf(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() >= size;
            }
        };
    }

    @Test
    public void coinPayInsideTheValueAddedAppSpendsCoinsElseFallsBack() throws Exception {
        // With this process name the payment takes the coin route shown by GalaxyPayFragment; the
        // name is restored on the test's last line, which a failed assertion skips.
        ShadowApplication.setProcessName("com.playgame.havefun:game");
        String openId = login(null, "13800138000").open_id;
        Map<String, Object> coins = backend.store("galaxy_coins");
        // 100 coins; the 600 payment leaves 40, so it spends 60 coins.
        coins.put(openId, 100);
        payAndShow(600, GalaxyPayFragment.class);
        click(top(activity), "lg_pay_galaxy_exchange_or_pay_btn");
        heardOne();
        assertEquals("[0 支付成功]", heard.toString());
        assertEquals(40, coins.get(openId));

        // too few coins: the usual pay, which first asks this user for a real name
        heard.clear();
        // The second 600 needs 60 coins but only 40 remain, so the usual pay runs, and this phone
        // user without a real name gets the unnamed tips page.
        payAndShow(600, PayTipsForUnnamedFragment.class);
        click(top(activity), "lg_pay_tips_for_unnamed_close");
        assertEquals("[104 ]", heard.toString());
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void noAccountPayWithFieldsOrSignedJson() throws Exception {
        // The first argument is the game's user id, stored on the order as cp_user_id.
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount("cp-1", "n1", "gems", 900,
                "https://game.example/notify", "p1", "", 0, 0, "", game);
        waitFor(shows(activity, NoAccountPayFragment.class));
        assertEquals("cp-1", shownOrder().getString("cp_user_id"));
        assertEquals("104 NOT_PAY", leaveCashier());
        // the signed JSON carries each field under its own name
        JSONObject signed = new JSONObject(PayNoAccountManager.getPayNoAccountService().generateSignNoAccount(
                "app", "cp-2", "n2", "900", "gems", "p9", "https://game.example/notify", 0, 0, "", KEY));
        assertEquals("cp-2 n2 gems p9 https://game.example/notify", signed.getString("cp_user_id") + " "
                + signed.getString("order_no") + " " + signed.getString("subject") + " " + signed.getString("product_id")
                + " " + signed.getString("notify_url"));
        // The no-account service keeps its own guard field, cleared before the signed call.
        setField(NoAccountPayService.class, NoAccountPayService.INSTANCE, "lastCallTime", 0L);
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount(signed.toString(), game);
        waitFor(shows(activity, NoAccountPayFragment.class));
        shownOrder().put("trade_status", "PAID");
        assertEquals("0 支付成功", leaveCashier());
        heard.clear();
        // An empty user id is refused with a 103 naming cp_user_id, heard right away with no wait.
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount("", "n3", "gems", 900, "n", "p", "", 0, 0, "", game);
        assertTrue(heard.get(0), heard.get(0).startsWith("103 ") && heard.get(0).contains("cp_user_id"));
    }

    /**
     * Hex MD5 of the text's bytes in the platform charset, zero-padded to 32 digits so leading
     * zeros are kept.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }
}
