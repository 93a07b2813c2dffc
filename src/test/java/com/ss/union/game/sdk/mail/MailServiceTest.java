/*
 * Exercises MailServiceImpl's fetch and acknowledge calls under Robolectric against a
 * StandInBackend server whose mails store is seeded per open_id. setUp marks the SDK as
 * initialised by writing SdkInitManager's private static initSucceeded flag through reflection,
 * and tearDown clears it again because the static value outlives each test. fetch() and ack() turn
 * their callbacks into a single string in an AtomicReference and block in await(), which drains
 * the main looper until a callback has fired. The second test replaces the fetch route with a
 * handler that alters the body but keeps its sign header.
 */
package com.ss.union.game.sdk.mail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.HMacMD5;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MailServiceTest {
    /**
     * Path of the mail fetch request; its recorded query carries the open_id.
     */
    private static final String FETCH = "/game_sdk/light_game/mail/v2";
    private StandInBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(context);
        initSucceeded(true);
    }

    @After
    public void tearDown() throws Exception {
        initSucceeded(false);
        backend.stop();
    }

    /**
     * Null is the target because the field is static; setBoolean throws if the field's type is not
     * boolean.
     */
    public static void initSucceeded(boolean value) throws Exception {
        Field f = SdkInitManager.class.getDeclaredField("initSucceeded");
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    /** A device login, kept as the login keeps it. */
    public static User login() throws Exception {
        // Holds either the User on success or a "code msg" String on failure, so the cast below
        // tells them apart.
        final AtomicReference<Object> result = new AtomicReference<>();
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                result.set(code + " " + msg);
            }
        });
        // A failed login leaves a String here and the cast throws ClassCastException; a timeout
        // leaves null, which the cast lets through.
        User user = (User) await(result);
        LGAccountDataUtil.saveUserData(user);
        return user;
    }

    /**
     * Polls up to 1000 rounds of 10 ms (about 10 s), running pending main-looper tasks each round
     * so callbacks posted there can fire; returns null if nothing arrived in time.
     */
    public static Object await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * Returns the mail JSON text on success or "fail <code>" on failure, so assertions compare a
     * single string.
     */
    private String fetch() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        MailServiceImpl.getInstance().fetchMail(context, new LGMailFetchCallBack() {
            @Override
            public void onSuccess(String mailInfo) {
                result.set(mailInfo);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set("fail " + code);
            }
        });
        return (String) await(result);
    }

    /**
     * Ids are varargs, so ack() with no arguments sends an empty array; returns "acked" or "fail
     * <code>".
     */
    private String ack(int... ids) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        MailServiceImpl.getInstance().ackMail(context, ids, new LGMailAckCallBack() {
            @Override
            public void onSuccess() {
                result.set("acked");
            }

            @Override
            public void onFail(int code, String msg) {
                result.set("fail " + code);
            }
        });
        return (String) await(result);
    }

    @Test
    public void fetchAckAndFetchAgainWithoutTheAckedMail() throws Exception {
        // Cleared again so the first fetch runs with no user, which the service answers with code
        // 0.
        LGAccountDataUtil.clearLocalUserData();
        assertEquals("fail 0", fetch());

        User user = login();
        // Seeds two mails, ids 11 and 12, under this user's open_id in the backend's mails store.
        backend.store("mails").put(user.open_id, new JSONArray()
                .put(new JSONObject().put("id", 11).put("title", "welcome"))
                .put(new JSONObject().put("id", 12).put("title", "gift")));
        JSONArray mails = new JSONArray(fetch());
        assertEquals(2, mails.length());
        // Acknowledging 11 makes the next fetch return only mail 12.
        assertEquals("acked", ack(11));
        mails = new JSONArray(fetch());
        assertEquals(1, mails.length());
        assertEquals(12, mails.getJSONObject(0).getInt("id"));
        assertEquals(user.open_id, backend.requests(FETCH).get(0).query.get("open_id"));
        // An acknowledge with an empty id list is refused with code 5.
        assertEquals("fail 5", ack());
    }

    @Test
    public void replyWhoseBodyDoesNotMatchItsSignIsRefused() throws Exception {
        final User user = login();
        // a body signed by the server's key, changed on the way
        final String body = StandInBackend.Reply.data(new JSONObject().put("mails", new JSONArray())).body();
        // Signed by HMacMD5 from the user's token joined with the key text and from the unaltered
        // body, so the header matches only the original body.
        final String sign = HMacMD5.hmacMD5((user.token + "YOUR_SIGN_KEY").getBytes(), body.getBytes());
        backend.on(FETCH, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) {
                // Swaps the empty mails array for one holding a mail while keeping the original
                // sign, so the fetch must fail with code 2.
                return StandInBackend.Reply.raw(200, body.replace("[]", "[{\"id\":1}]")).header("Data-Sign", sign);
            }
        });
        assertEquals("fail 2", fetch());
    }
}
