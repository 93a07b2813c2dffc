/*
 * Tests the SDK's connection to the V host app, with accounts resolved against a backend started
 * per test. Robolectric's bindService mapping hands the SDK a Host stub wrapped by remote(). Each
 * callback the SDK passes to the host is wrapped the same way before the test calls back through
 * it. The main test goes through login-state checks by host account type, then logins of type 1, 3
 * and 2 and a bind conflict. It ends with a host error and a host logout. await polls with short
 * sleeps and main-looper drains and clears each reference after reading, so one reference can
 * collect several results in turn.
 */
package com.ss.union.game.sdk.vcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.vcenter.account.listener.AccountCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountListener;
import com.ss.union.game.sdk.vcenter.account.service.AccountService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

/**
 * The V host's side is played here: its service, registered for its component, and its calls into the SDK's
 * callbacks, all through Binder proxies as between two apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServiceConnectorTest {
    /**
     * Records requests, which the test reads to check the v_uid sent to the authorize endpoint.
     */
    private StandInBackend backend;
    private Application app;

    /** Hides the local object, so that asInterface answers a Proxy and calls go through transact. */
    public static IBinder remote(final IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The same code, data and reply parcels go to the local stub, so its dispatch
                // writes results into the proxy's reply parcel.
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Keeps the latest login, switch and bind callbacks as proxies, so the test can later act as
     * the host calling back; accountType decides what fetchVAccountInfo reports.
     */
    static class Host extends ISdkService.Stub {
        String accountType = "none";
        ISdkLoginCallback login;
        ISdkSwitchAccountCallback switcher;
        ISdkBindCallback binder;

        @Override
        public void fetchVAccountInfo(ISdkFetchVAccountInfoCallback callback) throws RemoteException {
            // Answers inside the call with the current accountType, e.g. "guest" gives
            // {"accountType":"guest"}.
            ISdkFetchVAccountInfoCallback.Stub.asInterface(remote(callback.asBinder()))
                    .onVAccountInfo("{\"accountType\":\"" + accountType + "\"}");
        }

        @Override
        public void login(String s, ISdkLoginCallback callback) {
            login = ISdkLoginCallback.Stub.asInterface(remote(callback.asBinder()));
        }

        @Override
        public void switchAccount(String s, ISdkSwitchAccountCallback callback) {
            switcher = ISdkSwitchAccountCallback.Stub.asInterface(remote(callback.asBinder()));
        }

        @Override
        public void bindAccount(String s, ISdkBindCallback callback) {
            binder = ISdkBindCallback.Stub.asInterface(remote(callback.asBinder()));
        }
    }

    /** The host's reply channel as the SDK sees it: "ok code". */
    static ISdkCallback reply(final AtomicReference<Object> to) {
        return ISdkCallback.Stub.asInterface(remote(new ISdkCallback.Stub() {
            @Override
            public void onResult(boolean success, int code, String message) {
                // For success with code 0 this stores "true 0".
                to.set(success + " " + code);
            }
        }));
    }

    /**
     * auth("v1") gives mmyUid "v1", authorizationCode "code-v1" and ext_json "{}".
     */
    static String auth(String vUid) throws Exception {
        return new JSONObject().put("mmyUid", vUid).put("authorizationCode", "code-" + vUid).put("ext_json", "{}")
                .toString();
    }

    static Object await(AtomicReference<Object> ref) throws InterruptedException {
        return await(ref, 1000);
    }

    static Object await(AtomicReference<Object> ref, int rounds) throws InterruptedException {
        // Each round sleeps 10 ms and drains the main looper, so the default 1000 rounds wait
        // about ten seconds and 30 rounds about 0.3 seconds.
        for (int i = 0; i < rounds && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getAndSet(null) clears the reference for reuse and returns null if nothing came in time.
        return ref.getAndSet(null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        // Each test starts with no saved game user, so the first login creates one.
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(app);
        backend = StandInBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * If no answer arrives, await gives null and unboxing it throws, failing the test.
     */
    private boolean loginState() throws InterruptedException {
        final AtomicReference<Object> state = new AtomicReference<>();
        DefaultServiceProvider.provideAccountApi().queryLoginState(new AccountService.LoginStateCallback() {
            @Override
            public void onResult(boolean isLogin) {
                state.set(isLogin);
            }
        });
        return (Boolean) await(state);
    }

    /**
     * Records "authType open_id" on success or "authType failed state" on failure; register and
     * unregister are ignored.
     */
    private AccountListener listener(final AtomicReference<Object> to) {
        return new AccountListener() {
            @Override
            public void onSuccess(int authType, User user) {
                to.set(authType + " " + user.open_id);
            }

            @Override
            public void onFailure(int authType, int state, String message, String extra) {
                to.set(authType + " failed " + state);
            }

            @Override
            public void onRegisterListener(ISdkCallback callback) {
            }

            @Override
            public void onUnregisterListener(ISdkCallback callback) {
            }
        };
    }

    @Test
    public void hostAuthorizationsBecomeGameLoginsAndItsLogoutEndsTheProcess() throws Exception {
        // without the host app the dialog-mode login does not wait for it
        assertFalse(loginState());

        Host host = new Host();
        ComponentName component = new ComponentName(SdkServiceConnector.HOST_PACKAGE, SdkServiceConnector.HOST_SERVICE);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        // Binding to the host component now yields the remote-wrapped Host, so the SDK talks to it
        // through a proxy.
        shadowOf(app).setComponentNameAndServiceForBindService(component, remote(host));
        // Bound host with account type "none" and then "guest" still gives false; only the third
        // type tried gives true.
        assertFalse(loginState());
        host.accountType = "guest";
        assertFalse(loginState());
        host.accountType = "douyin";
        assertTrue(loginState());

        // type 1: the host's authorization logs in a game user, told to the host and to the game
        final AtomicReference<Object> hostHeard = new AtomicReference<>();
        final AtomicReference<Object> gameHeard = new AtomicReference<>();
        DefaultServiceProvider.provideAccountApi().loginWithListener("s", listener(gameHeard));
        // Draining lets the SDK's login call reach the host, so host.login is set before the test
        // uses it.
        shadowOf(Looper.getMainLooper()).idle();
        host.login.onLoginSuccess(auth("v1"), reply(hostHeard));
        assertEquals("true 0", await(hostHeard));
        String first = LGAccountDataUtil.getCurrentUserOpenId();
        // The game user created for v1 has a 32-character open id.
        assertEquals(32, first.length());
        assertEquals("1 " + first, await(gameHeard));
        // The first authorize request carries the host uid v1 as v_uid.
        assertEquals("v1", backend.requests("/game_sdk/light_game/vplatform/authorize").get(0).form.get("v_uid"));

        // type 3: switching to the same host user logs in the same game user
        DefaultServiceProvider.provideAccountApi().loginWithCallback("s", new AccountCallback() {
            @Override
            public void onSuccess(int authType, User user) {
                // Forwards to a listener on the same reference so switch results use the same text
                // format.
                listener(gameHeard).onSuccess(authType, user);
            }

            @Override
            public void onFailure(int authType, int state, String message, String extra) {
                listener(gameHeard).onFailure(authType, state, message, extra);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        host.switcher.onAuthorizationSuccess(auth("v1"), reply(hostHeard));
        assertEquals("true 0", await(hostHeard));
        // Switching to v1 again yields type 3 with the same open id as the first login.
        assertEquals("3 " + first, await(gameHeard));

        // type 2: another game user binds a second host user; the first host user is taken (20002)
        final AtomicReference<Object> guest = new AtomicReference<>();
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                guest.set(user);
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        });
        User second = (User) await(guest);
        // The device-login guest is saved as the current user, so the bind below applies to it,
        // not to the first user.
        LGAccountDataUtil.saveUserData(second);
        assertNotEquals(first, second.open_id);
        DefaultServiceProvider.provideAccountApi().bindAccount("s", listener(gameHeard));
        shadowOf(Looper.getMainLooper()).idle();
        host.binder.onBindAccountDone(auth("v2"), reply(hostHeard));
        assertEquals("true 0", await(hostHeard));
        assertEquals("2 " + second.open_id, await(gameHeard));
        // v1 is already tied to the first game user, so binding it to the second fails with 20002
        // for both host and game.
        host.binder.onBindAccountDone(auth("v1"), reply(hostHeard));
        assertEquals("false 20002", await(hostHeard));
        assertEquals("2 failed 20002", await(gameHeard));
        // a bind the host asks for itself: 20002 is the host's to hear only
        host.login.onAccountBound(auth("v1"), reply(hostHeard));
        assertEquals("false 20002", await(hostHeard));
        // A short wait of 30 rounds; null shows the game listener heard nothing.
        assertNull(await(gameHeard, 30));
        // The host's error on its login callback reaches the game as a type 1 failure with state
        // 7.
        host.login.onError(7, "cancelled", "");
        assertEquals("1 failed 7", await(gameHeard));

        // the host's accounts disagree with the game's: the game's process ends
        host.login.onLogout();
        // ShadowProcess records the kill, so the test can check the process of this pid was ended.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
