/*
 * Robolectric tests of AccountApi against a local backend: device login, token login, login with
 * an auth code, unbinding, querying and closing the account. Each test starts logged out and with
 * a fresh backend, which records every request form for checking. Callbacks put either the User or
 * the failure code as a decimal string into an AtomicReference, so the type of the value shows
 * which path ran. await polls that reference while draining the main looper, and tests save users
 * themselves with saveUserData before steps that read the stored login.
 */
package com.ss.union.game.sdk.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;
import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

/**
 * The account requests' server side as the account service drives them (the service itself waits for the login boxes).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private StandInBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
        // Cleared so every test starts with no stored user in memory or on storage.
        LGAccountDataUtil.clearLocalUserData();
        // Gives the device id that device_login sends as bd_did.
        AppLogManager.getInstance().init(context);
        backend = StandInBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void guestLoginIsKeptAndItsTokenLogsInAgainWhileOtherTokensAreRejected() throws Exception {
        User guest = login(null);
        // A device that has never logged in gets a user flagged as first login.
        assertTrue(guest.isFirstLogin);
        // The first recorded device_login form must carry the AppLog device id and app id "10000".
        Map<String, String> sent = backend.requests("/game_sdk/light_game/device_login").get(0).form;
        assertEquals(AppLogManager.getInstance().getDid(), sent.get("bd_did"));
        assertEquals("10000", sent.get("app_id"));
        // After saving, the user counts as logged in and as a visitor, and reading storage back
        // returns the same open_id with a valid token.
        LGAccountDataUtil.saveUserData(guest);
        assertTrue(LGAccountDataUtil.isLogined());
        assertTrue(LGAccountDataUtil.isVisitor());
        assertEquals(guest.open_id, LGAccountDataUtil.readUserDataFromSD(context).user.open_id);
        assertTrue(LGAccountDataUtil.readUserDataFromSD(context).tokenValid);

        // A second device login on the same device returns the same account, now without the
        // first-login flag.
        User again = login(null);
        assertEquals(guest.open_id, again.open_id);
        assertFalse(again.isFirstLogin);
        // The saved token logs into the same account, while an unknown token fails with code
        // "10000".
        assertEquals(guest.open_id, login(LGAccountDataUtil.getLoginToken()).open_id);
        assertEquals("10000", loginFailure("forged-token"));
    }

    @Test
    public void douyinLoginThenUnbindLeavesAGuestWithTheSameOpenId() throws Exception {
        // The auth-code login and unbind go through the account SDK, which must be set up first.
        initAccountSdk();
        final AtomicReference<Object> result = new AtomicReference<>();
        AccountApi.loginWithDouyinAuthCode("auth-code-1", 1, callback(result));
        User dy = (User) await(result);
        assertEquals("DOUYIN_AUTH", dy.login_type);
        LGAccountDataUtil.saveUserData(dy);
        assertTrue(LGAccountDataUtil.isDyLogin());

        // await stops at the first non-null value, so the reference is cleared before each reuse.
        result.set(null);
        AccountApi.unbindDouyinAccount(unbindCallback(result));
        User unbound = (User) await(result);
        // Unbinding keeps the open_id and leaves the stored user as a visitor.
        assertEquals(dy.open_id, unbound.open_id);
        assertTrue(LGAccountDataUtil.isVisitor());

        result.set(null);
        // With nothing bound any more, a second unbind fails with code "10011".
        AccountApi.unbindDouyinAccount(unbindCallback(result));
        assertEquals("10011", await(result));
    }

    @Test
    public void queryAnswersTheUserAndCloseDeletesItHereAndOnTheServer() throws Exception {
        User guest = login(null);
        LGAccountDataUtil.saveUserData(guest);

        final AtomicReference<Object> result = new AtomicReference<>();
        AccountApi.queryAccountInfo(new IQueryAccountInfoCallback() {
            @Override
            public void onQuerySuccess(String accountInfo) {
                result.set(accountInfo);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set(String.valueOf(code));
            }
        });
        // The query answers a JSON string holding the open_id, the login type "GUEST" and the
        // app's package name.
        JSONObject info = new JSONObject((String) await(result));
        assertEquals(guest.open_id, info.getString("open_id"));
        assertEquals("GUEST", info.getString("login_type"));
        assertEquals(context.getPackageName(), info.getString("package"));

        result.set(null);
        AccountApi.closeAccount(new ICloseAccountCallback() {
            @Override
            public void onSuccess(String message) {
                result.set("closed");
            }

            @Override
            public void onFail(int code, String msg) {
                result.set(String.valueOf(code));
            }
        });
        assertEquals("closed", await(result));
        // Closing clears the user from memory and storage. The server also forgets it, so its
        // token now fails and a new device login gets a new open_id.
        assertFalse(LGAccountDataUtil.isLogined());
        assertNull(LGAccountDataUtil.getCurrentUserLocal());
        assertNull(LGAccountDataUtil.readUserDataFromSD(context));
        assertEquals("10000", loginFailure(guest.token));
        assertNotEquals(guest.open_id, login(null).open_id);
    }

    /** What the account service's initTTAccount gives the account SDK, pointed at the stand-in. */
    private void initAccountSdk() {
        // The config sends the account SDK's requests to the backend URL through CoreNetClient;
        // maxLength is ignored and checkResponseException always answers 0.
        TTAccountInit.init(new TTAccountConfig() {
            @Override
            public String host() {
                return backend.url();
            }

            @Override
            public Context getApplicationContext() {
                return context;
            }

            @Override
            public INetWork getNetwork() {
                return new INetWork() {
                    @Override
                    public String executeGet(int maxLength, String url) throws Exception {
                        return CoreNetClient.get(url).string().httpBody;
                    }

                    @Override
                    public String executePost(int maxLength, String url, Map<String, String> params) throws Exception {
                        ACoreRequestPost post = CoreNetClient.post(url);
                        // Every entry of the params map becomes one form field of the POST.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            post.param(entry.getKey(), entry.getValue());
                        }
                        return post.string().httpBody;
                    }

                    @Override
                    public int checkResponseException(Context context, Throwable throwable) {
                        return 0;
                    }
                };
            }

            @Override
            public boolean isSupportMultiLogin() {
                return false;
            }

            @Override
            public boolean isSecureCaptchaEnabled() {
                return true;
            }

            @Override
            public IMonitor getMonitor() {
                return null;
            }
        });
    }

    /** Device login without a token, token login with one. */
    private User login(String token) throws Exception {
        // A null token selects device login, and any other value is sent as a login token.
        AtomicReference<Object> result = new AtomicReference<>();
        if (token == null) {
            AccountApi.requestDeviceLogin(callback(result));
        } else {
            AccountApi.loginWithToken(token, callback(result));
        }
        return (User) await(result);
    }

    private String loginFailure(String token) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AccountApi.loginWithToken(token, callback(result));
        // The result is cast to String, so an unexpected success fails the test with a
        // ClassCastException.
        return (String) await(result);
    }

    /**
     * A success stores the User and a failure stores the code as text, for example -1004 becomes
     * "-1004".
     */
    private static UserCallback callback(final AtomicReference<Object> result) {
        return new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                result.set(String.valueOf(code));
            }
        };
    }

    private static IUnbindAccountCallback unbindCallback(final AtomicReference<Object> result) {
        return new IUnbindAccountCallback() {
            @Override
            public void onUnbindSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set(String.valueOf(code));
            }
        };
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, idling the main looper each round so posted
     * callbacks run. On timeout it returns null instead of failing.
     */
    private static Object await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }
}
