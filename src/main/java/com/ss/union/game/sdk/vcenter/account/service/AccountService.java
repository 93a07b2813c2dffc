/*
 * Declares the account operations AccountManager implements: callback-based login-state and
 * account queries, plus login and binding requests that take a string argument and report through
 * account listeners.
 */
package com.ss.union.game.sdk.vcenter.account.service;

import com.ss.union.game.sdk.vcenter.account.callback.AuthResultCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountListener;

public interface AccountService {

    void queryLoginState(LoginStateCallback callback);

    void queryAccount(AuthResultCallback callback);

    void loginWithCallback(String s, AccountCallback callback);

    void loginWithListener(String s, AccountListener listener);

    void bindAccount(String s, AccountCallback callback);

    /**
     * AccountManager gives true only for a logged-in, non-guest account type.
     */
    interface LoginStateCallback {
        void onResult(boolean isLogin);
    }
}
