/*
 * Exposes the SDK's account operations as one process-wide instance that sends every request
 * through a single shared SdkServiceConnector. The two queries give the connector a fetch callback
 * and answer the caller from inside that callback, using the returned account JSON. The login,
 * switch-style login and bind requests each wrap the caller's listener in an anonymous delegate.
 * They then hand it to a matching stub, which the connector passes to the remote side. Each
 * wrapper re-posts success, failure and listener events onto the main thread through
 * MainThreadExecutor, and drops them when the caller passed null.
 */
package com.ss.union.game.sdk.vcenter.account.manager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.DefaultServiceProvider;
import com.ss.union.game.sdk.vcenter.ISdkCallback;
import com.ss.union.game.sdk.vcenter.ISdkFetchVAccountInfoCallback;
import com.ss.union.game.sdk.vcenter.SdkServiceConnector;
import com.ss.union.game.sdk.vcenter.account.callback.AuthResultCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountListener;
import com.ss.union.game.sdk.vcenter.account.service.AccountService;
import com.ss.union.game.sdk.vcenter.account.stub.AuthorizationStub;
import com.ss.union.game.sdk.vcenter.account.stub.SwitchAccountStub;
import com.ss.union.game.sdk.vcenter.account.stub.GuestAuthStub;
import com.ss.union.game.sdk.vcenter.auth.AuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements AccountService {

    /**
     * Set once when the single instance is built, so every request from this manager goes through
     * the same connector.
     */
    private SdkServiceConnector client = SdkServiceConnector.getInstance();

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private AccountManager() {

    }

    public static AccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    @Override
    public void queryLoginState(LoginStateCallback callback) {
        // Answers false straight away when the local API reports no login, and skips the remote
        // fetch.
        if (!DefaultServiceProvider.provideVCenterApi().isLoggedIn()) {
            callback.onResult(false);
            return;
        }

        // The answer is given from inside this fetch callback and is not posted to the main
        // thread, unlike the login methods below.
        client.fetchVAccountInfo(new ISdkFetchVAccountInfoCallback.Stub() {
            @Override
            public void onVAccountInfo(String vAccountInfoJson) throws RemoteException {
                String state;
                try {
                    VLog.Account.d("onFetchSuccess: " + vAccountInfoJson);
                    JSONObject object = new JSONObject(vAccountInfoJson);
                    // A missing accountType yields the empty default, which is treated the same as
                    // an empty value.
                    state = object.optString("accountType", "");
                    if (TextUtils.isEmpty(state)) {
                        VLog.Account.d("invalid accountType: " + vAccountInfoJson);
                        callback.onResult(false);
                        return;
                    }

                    // Only a non-empty type other than none or guest counts as logged in; for
                    // example accountType guest gives false even though the local check passed.
                    if (TextUtils.equals(state, "none")) {
                        callback.onResult(false);
                        return;
                    }

                    if (TextUtils.equals(state, "guest")) {
                        callback.onResult(false);
                        return;
                    }

                    callback.onResult(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON reports not logged in instead of propagating; only
                    // JSONException is caught here.
                    callback.onResult(false);
                }
            }
        });
    }

    @Override
    public void queryAccount(AuthResultCallback callback) {
        // Unlike queryLoginState there is no local login check first, so the answer comes only
        // from the fetched JSON.
        client.fetchVAccountInfo(new ISdkFetchVAccountInfoCallback.Stub() {
            @Override
            public void onVAccountInfo(String vAccountInfoJson) throws RemoteException {
                // The raw JSON goes to AuthInfo.fromJson as received, and the result is passed to
                // the caller inside the fetch callback.
                AuthInfo authInfo = AuthInfo.fromJson(vAccountInfoJson);
                callback.onResult(authInfo);
            }
        });
    }

    @Override
    public void loginWithListener(String s, AccountListener listener) {
        // Held in a final local so the anonymous wrapper can null-check it; with a null listener
        // every event below does nothing.
        final AccountListener callback = listener;
        // GuestAuthStub gets this wrapper, not the caller's listener, so each event it forwards is
        // re-posted to the main thread before reaching the caller.
        GuestAuthStub guestAuthStub = new GuestAuthStub(new AccountListener() {
            @Override
            public void onSuccess(final int authType, final User user) {
                if (callback != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(authType, user);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int authType, final int state, final String message, final String extra) {
                if (callback != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(authType, state, message, extra);
                        }
                    });
                }
            }

            @Override
            public void onRegisterListener(final ISdkCallback sdkCallback) {
                // Register and unregister events are forwarded the same way; GuestAuthStub only
                // passes them on when its delegate is a ListenerCallback.
                if (callback != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRegisterListener(sdkCallback);
                        }
                    });
                }
            }

            @Override
            public void onUnregisterListener(final ISdkCallback sdkCallback) {
                if (callback != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUnregisterListener(sdkCallback);
                        }
                    });
                }
            }
        });
        // The string argument goes to the connector's login call unchanged, together with the
        // stub.
        client.login(s, guestAuthStub);
    }

    @Override
    public void loginWithCallback(String s, AccountCallback callback) {
        final AccountCallback delegate = callback;
        // Uses the same main-thread re-posting as loginWithListener, but covers only success and
        // failure, wraps a SwitchAccountStub, and sends the request through the connector's
        // switchAccount.
        SwitchAccountStub switchStub = new SwitchAccountStub(new AccountCallback() {
            @Override
            public void onSuccess(final int authType, final User user) {
                if (delegate != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onSuccess(authType, user);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int authType, final int state, final String message, final String extra) {
                if (delegate != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onFailure(authType, state, message, extra);
                        }
                    });
                }
            }
        });
        client.switchAccount(s, switchStub);
    }

    @Override
    public void bindAccount(String s, AccountCallback callback) {
        final AccountCallback delegate = callback;
        // AuthorizationStub reports remote errors with authType 2 and authorizes with type 1 or 2
        // depending on which remote callback arrives; this wrapper only moves those results to the
        // main thread.
        AuthorizationStub authStub = new AuthorizationStub(new AccountCallback() {
            @Override
            public void onSuccess(final int authType, final User user) {
                if (delegate != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onSuccess(authType, user);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int authType, final int state, final String message, final String extra) {
                if (delegate != null) {
                    MainThreadExecutor.post(new Runnable() {

                        @Override
                        public void run() {
                            delegate.onFailure(authType, state, message, extra);
                        }
                    });
                }
            }

        });
        client.bindAccount(s, authStub);
    }
}
