/*
 * Receives bind-flow results from the remote side and passes them on to an AccountCallback. Both
 * success notifications parse the JSON into AuthInfo and ask the delegate to authorize it, using
 * type 1 for onBound and type 2 for onBindAccountDone. The outcome then goes back through the
 * remote ISdkCallback as a success flag, state and message. Remote errors skip authorization and
 * go straight to the delegate's onFailure with authType 2.
 */
package com.ss.union.game.sdk.vcenter.account.stub;

import android.os.RemoteException;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.ISdkBindCallback;
import com.ss.union.game.sdk.vcenter.ISdkCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AuthLoginCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthInfo;

public final class AuthorizationStub extends ISdkBindCallback.Stub {

    /**
     * Must be non-null, since every callback uses it without a check.
     */
    private AccountCallback delegate;

    public AuthorizationStub(AccountCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onBound(String authJson, ISdkCallback callback) throws RemoteException {
        handleResult(false, authJson, callback);
    }

    @Override
    public void onError(int code, String message, String ext) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationFail: code" + code + ",message:" + message + ",ext:" + ext);
        delegate.onFailure(2, code, message, ext);
    }

    @Override
    public void onBindAccountDone(String authJson, ISdkCallback callback) throws RemoteException {
        handleResult(true, authJson, callback);
    }

    private void handleResult(boolean toBind, String authJson, ISdkCallback callback) {
        VLog.Account.d("通知sdk: 登录或者绑定，result" + authJson + ",toBind = " + toBind);
        AuthInfo authInfo = AuthInfo.fromJson(authJson);
        // The remote callback is answered only from inside the delegate's authorize result.
        delegate.authorize(authInfo, toBind ? 2 : 1, new AuthLoginCallback() {

            @Override
            public void onSuccess(int authType, User user) {
                try {
                    // Success always replies with state 0 and an empty message; any exception from
                    // the reply, including a null callback, is printed and swallowed.
                    callback.onResult(true, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int authType, int state, String message, String extra) {
                try {
                    // Failure replies with the delegate's state and message, and extra is not sent
                    // back.
                    callback.onResult(false, state, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
