/*
 * Handles the login flow's remote callbacks for an AccountCallback delegate. A login success
 * parses the JSON into AuthInfo, authorizes it through the delegate with type 1 and replies to the
 * remote ISdkCallback. Errors go to the delegate's onFailure with authType 1. Register and
 * unregister events reach the delegate only when it is a ListenerCallback. A bound account is
 * authorized through a no-op callback with type 2, the result is replied remotely and then passed
 * to the delegate, and a logout request kills this app's processes.
 */
package com.ss.union.game.sdk.vcenter.account.stub;

import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.ISdkCallback;
import com.ss.union.game.sdk.vcenter.ISdkLoginCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AuthLoginCallback;
import com.ss.union.game.sdk.vcenter.account.callback.ListenerCallback;
import com.ss.union.game.sdk.vcenter.account.listener.AccountCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthInfo;

import java.util.List;

public final class GuestAuthStub extends ISdkLoginCallback.Stub {

    /**
     * Must be non-null; each callback uses it without a check, and the register and unregister
     * handlers also test its runtime type.
     */
    private AccountCallback delegate;

    public GuestAuthStub(AccountCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoginSuccess(String authJson, ISdkCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationSuccess: result" + authJson);
        AuthInfo authInfo = AuthInfo.fromJson(authJson);
        delegate.authorize(authInfo, 1, new AuthLoginCallback() {

            @Override
            public void onSuccess(int authType, User user) {
                try {
                    // Success replies with state 0 and an empty message; any exception from the
                    // reply is printed and swallowed.
                    callback.onResult(true, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int authType, int state, String message, String extra) {
                try {
                    // Failure replies with the delegate's state and message; extra is not sent
                    // back.
                    callback.onResult(false, state, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(int code, String message, String ext) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationFail: code" + code + ",message: " + message + ",ext:" + ext);
        // Skips authorization entirely; the authType here is fixed at 1, where AuthorizationStub
        // uses 2.
        delegate.onFailure(1, code, message, ext);
    }

    @Override
    public void onRegisterListener(ISdkCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onGuestNormalLogin");
        // A delegate that is not a ListenerCallback ignores the event, and only the log line is
        // written.
        if (delegate instanceof ListenerCallback) {
            ((ListenerCallback) delegate).onRegisterListener(callback);
        }
    }

    @Override
    public void onUnregisterListener(ISdkCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onContinueAutoLogin");
        if (delegate instanceof ListenerCallback) {
            ((ListenerCallback) delegate).onUnregisterListener(callback);
        }
    }

    /**
     * 账号和摸摸鱼的账号不一致时，强制退出游戏
     */
    @Override
    public void onLogout() throws RemoteException {
        VLog.Account.d("通知sdk,账号和摸摸鱼的账号不一致，用户强制退出游戏");
        // Uses the global application context because this callback carries none; the current
        // process is killed at the end of killAppProcesses, so nothing after this call runs.
        killAppProcesses(GlobalApplicationUtils.getContext());
    }

    /**
     * 先结束本应用包名下的其它进程，最后结束当前进程
     *
     * @param context
     */
    private void killAppProcesses(Context context) {
        try {
            // Counts processes whose name starts with the package name; when the count reaches 5
            // the loop stops before handling that process, so at most four matching processes, the
            // current one included, are visited.
            int count = 0;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proc : procList) {
                final String processName = proc.processName;
                // The prefix test also matches sub-processes whose names begin with the package
                // name, and empty names are skipped.
                if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName())) {
                    count++;
                    if (count >= 5) {
                        break;
                    }
                    // Skipping the current pid keeps this process alive until the other visited
                    // processes have been killed.
                    if (proc.pid != android.os.Process.myPid()) {
                        //kill other processes first, the current process is killed last
                        android.os.Process.killProcess(proc.pid);
                    }
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        // Runs even when the lookup fails, for example on a null process list, because the
        // Throwable above is swallowed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 做授权绑定，绑定结果通过ipc回传
     */
    @Override
    public void onAccountBound(String authJson, ISdkCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，做授权绑定，绑定结果需要ipc回给摸摸鱼: " + authJson);

        final AuthInfo authInfo = AuthInfo.fromJson(authJson);
        // A fresh NoopAccountCallback runs authorize here instead of the delegate, whose onSuccess
        // and onFailure are called explicitly below after the remote reply.
        new NoopAccountCallback().authorize(authInfo, 2, new AuthLoginCallback() {

            @Override
            public void onSuccess(int authType, User user) {
                try {
                    callback.onResult(true, 0, "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The delegate gets authType 1 whatever authType authorize reported, and only
                // after the reply attempt; only RemoteException is caught around that reply.
                delegate.onSuccess(1, user);
            }

            @Override
            public void onFailure(int authType, int state, String message, String extra) {
                try {
                    callback.onResult(false, state, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // 错误码 20002 时不通知原回调
                if (state != 20002) {
                    // A failure with state 20002 is still replied remotely but never reaches the
                    // delegate; any other state is forwarded with authType 1.
                    delegate.onFailure(1, state, message, extra);
                }
            }
        });
    }

    /**
     * Empty overrides give authorize a callback with no side effects of its own.
     */
    private static class NoopAccountCallback extends AccountCallback {

        @Override
        public void onSuccess(int authType, User user) {

        }

        @Override
        public void onFailure(int authType, int state, String message, String extra) {
        }
    }
}
