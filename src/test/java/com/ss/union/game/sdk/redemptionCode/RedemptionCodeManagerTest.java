/*
 * Tests inquiring and confirming redemption codes against a backend started fresh for each test
 * and seeded with one code. The helpers run a manager call and turn its callback into a string:
 * the info on success or "fail <code>" on failure, waited for through MailServiceTest.await. The
 * first test walks the input, login and reuse checks in order; the second overrides the get_code
 * reply and expects it refused.
 */
package com.ss.union.game.sdk.redemptionCode;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.mail.MailServiceTest;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RedemptionCodeManagerTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
        // Starts each test logged out, so login-dependent results come only from the explicit
        // login calls.
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(context);
        // Set through MailServiceTest's helper and undone in tearDown, so other test classes do
        // not inherit it.
        MailServiceTest.initSucceeded(true);
        // Times are in seconds; started_at is a minute ago and expired_at an hour ahead, so the
        // code is valid throughout the test.
        long now = System.currentTimeMillis() / 1000;
        backend.store("redemption_codes").put("GIFT 2024", new JSONObject().put("code", "GIFT 2024")
                .put("redemption_package_id", 5).put("redemption_package_name", "新手礼包 & 金币")
                .put("tools", new JSONArray().put(new JSONObject().put("name", "金币").put("key", "gold").put("count", 100))
                        .put(new JSONObject().put("name", "钻石").put("key", "gem").put("count", 2)))
                .put("started_at", now - 60).put("expired_at", now + 3600));
    }

    @After
    public void tearDown() throws Exception {
        MailServiceTest.initSucceeded(false);
        backend.stop();
    }

    /**
     * Success stores the info string, failure "fail " plus the code; await returns whichever
     * arrives first.
     */
    private static String inquire(String code) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        RedemptionCodeManager.getInstance().inquireRedeemCode(code, new LGRedemptionCodeInquireCallback() {
            @Override
            public void onSuccess(String info) {
                result.set(info);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set("fail " + code);
            }
        });
        return (String) MailServiceTest.await(result);
    }

    private static String confirm(String code) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        RedemptionCodeManager.getInstance().confirmRedeemCode(code, new LGRedemptionCodeConfirmCallback() {
            @Override
            public void onSuccess(String info) {
                result.set(info);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set("fail " + code);
            }
        });
        return (String) MailServiceTest.await(result);
    }

    @Test
    public void inquireThenConfirmOnce() throws Exception {
        // User data is already cleared here, yet an empty code fails with 3 rather than 2, so the
        // code is checked before the login.
        assertEquals("fail 3", inquire(""));
        LGAccountDataUtil.clearLocalUserData();
        // A well-formed code while logged out fails with 2.
        assertEquals("fail 2", inquire("GIFT 2024"));

        MailServiceTest.login();
        // Once logged in, the reply is JSON echoing the code and its two seeded tools.
        JSONObject code = new JSONObject(inquire("GIFT 2024"));
        assertEquals("GIFT 2024", code.getString("code"));
        assertEquals(2, code.getJSONArray("tools").length());
        assertEquals("GIFT 2024", new JSONObject(confirm("GIFT 2024")).getString("code"));
        // The first confirm succeeds; confirming the same code again fails with 40002.
        assertEquals("fail 40002", confirm("GIFT 2024"));
        // A code the backend does not hold fails with 40001.
        assertEquals("fail 40001", inquire("NOPE"));
    }

    @Test
    public void replyWithAChangedRewardIsRefused() throws Exception {
        MailServiceTest.login();
        // Replaces the backend's get_code reply: the stored code plus a timestamp, with
        // redemption_package_id changed from 5 to 6, alongside a sign value.
        backend.on("/game_sdk/light_game/redemption/get_code", new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) throws Exception {
                JSONObject code = (JSONObject) backend.store("redemption_codes").get(request.param("code"));
                // new JSONObject(code.toString()) parses a copy, so the seeded store entry stays
                // unchanged.
                return StandInBackend.Reply.data(new JSONObject().put("code", new JSONObject(code.toString())
                        .put("timestamp", 1).put("redemption_package_id", 6)).put("sign", "0123456789abcdef"));
            }
        });
        // The manager refuses this reply with code 4 instead of passing it to onSuccess.
        assertEquals("fail 4", inquire("GIFT 2024"));
    }
}
