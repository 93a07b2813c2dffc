/*
 * Binder stub that receives the other app's switch-account results over IPC. An authorization JSON
 * is parsed into AuthInfo and sent through delegate.authorize as auth type 3 (switch). The outcome
 * goes back to the remote ISdkCallback as onResult(true, 0, "") or onResult(false, state,
 * message). A failure notice makes no request and goes straight to the delegate's onFailure, also
 * as type 3.
 */
package com.ss.union.game.sdk.vcenter.account.stub;

import android.os.RemoteException;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.ISdkCallback;
import com.ss.union.game.sdk.vcenter.ISdkSwitchAccountCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AuthLoginCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthInfo;

/**
 * 摸摸鱼切换账号返回回调
 */
public final class SwitchAccountStub extends ISdkSwitchAccountCallback.Stub {

    /**
     * Makes the server request and receives the second report of each result.
     */
    private AccountCallback delegate;

    public SwitchAccountStub(AccountCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAuthorizationSuccess(String authJson, ISdkCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationSuccess: result" + authJson);
        AuthInfo authInfo = AuthInfo.fromJson(authJson);
        delegate.authorize(authInfo, 3, new AuthLoginCallback() {

            @Override
            public void onSuccess(int authType, User user) {
                // authorize reports to this callback before the delegate. Catching here keeps a
                // failing remote call from stopping the delegate's own onSuccess or onFailure.
                try {
                    callback.onResult(true, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int authType, int state, String message, String extra) {
                try {
                    callback.onResult(false, state, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAuthorizationFail(int code, String message, String ext) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationFail: code" + code + ",message:" + message + ",ext:" + ext);
        // No remote callback comes with a failure notice, so only the delegate hears of it, and
        // the ext text is passed on as extra.
        delegate.onFailure(3, code, message, ext);
    }
}
