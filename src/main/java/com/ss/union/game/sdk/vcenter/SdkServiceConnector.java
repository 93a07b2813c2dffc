/*
 * Lazily binds to one fixed host service component and forwards the four account operations of
 * ISdkService through a single shared instance. Each operation is wrapped in a Call whose run
 * forwards it and whose fail reports the host as unavailable through the same callback. enqueue
 * runs a call at once when connected, otherwise queues it and starts at most one bind;
 * onServiceConnected drains the queue into the service, while unbind drains it with the service
 * cleared so each waiting call fails. service, pending and binding are guarded by the instance
 * lock, and calls run outside that lock.
 */
package com.ss.union.game.sdk.vcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.vapp.VLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 摸摸鱼（V host）服务的客户端：首次调用时绑定其服务，连上后转发调用；连不上时回调错误。
 */
public class SdkServiceConnector {
    static final String HOST_PACKAGE = "com.playgame.havefun";
    static final String HOST_SERVICE = HOST_PACKAGE + ".sdk.SdkService";
    private static final int CODE_HOST_UNAVAILABLE = 10001;
    private static final String MSG_HOST_UNAVAILABLE = "无法连接摸摸鱼服务";

    private static final SdkServiceConnector INSTANCE = new SdkServiceConnector();

    /**
     * Calls that arrived before a connection; emptied only by onServiceConnected or unbind.
     */
    private final List<Call> pending = new ArrayList<>();
    private ISdkService service;
    /**
     * Set on the first bind attempt and cleared only by unbind, so after a disconnect new calls
     * keep queueing without a second bindService until onServiceConnected fires again or unbind
     * runs.
     */
    private boolean binding;

    private abstract static class Call {
        abstract void run(ISdkService service) throws RemoteException;

        abstract void fail() throws RemoteException;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Call> calls;
            synchronized (SdkServiceConnector.this) {
                service = ISdkService.Stub.asInterface(binder);
                // The queue is copied and cleared under the lock and run outside it, so a callback
                // that re-enters the connector does not execute while the lock is held.
                calls = new ArrayList<>(pending);
                pending.clear();
            }
            for (Call call : calls) {
                execute(call);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (SdkServiceConnector.this) {
                service = null;
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
            // Both a null binding and a dead binding give up: waiting calls fail and the next call
            // binds again.
            unbind();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            unbind();
        }
    };

    public static SdkServiceConnector getInstance() {
        return INSTANCE;
    }

    private static Intent hostIntent() {
        return new Intent().setComponent(new ComponentName(HOST_PACKAGE, HOST_SERVICE));
    }

    /**
     * 摸摸鱼的服务在本机可用时为 true（不可用时不去查询它的登录状态）
     */
    public boolean isLoggedIn() {
        Context context = GlobalApplicationUtils.getContext();
        // resolveService only checks that the host component can be resolved on this device; it
        // neither binds nor asks the service anything.
        return context != null && context.getPackageManager().resolveService(hostIntent(), 0) != null;
    }

    public void fetchVAccountInfo(final ISdkFetchVAccountInfoCallback callback) {
        enqueue(new Call() {
            @Override
            void run(ISdkService service) throws RemoteException {
                service.fetchVAccountInfo(callback);
            }

            @Override
            void fail() throws RemoteException {
                // When the host is unavailable, account info is reported as an empty JSON object
                // rather than as an error.
                callback.onVAccountInfo("{}");
            }
        });
    }

    public void login(final String s, final ISdkLoginCallback callback) {
        enqueue(new Call() {
            @Override
            void run(ISdkService service) throws RemoteException {
                service.login(s, callback);
            }

            @Override
            void fail() throws RemoteException {
                // Reports code 10001 with the unavailable message and an empty extra string.
                callback.onError(CODE_HOST_UNAVAILABLE, MSG_HOST_UNAVAILABLE, "");
            }
        });
    }

    public void switchAccount(final String s, final ISdkSwitchAccountCallback callback) {
        enqueue(new Call() {
            @Override
            void run(ISdkService service) throws RemoteException {
                service.switchAccount(s, callback);
            }

            @Override
            void fail() throws RemoteException {
                callback.onAuthorizationFail(CODE_HOST_UNAVAILABLE, MSG_HOST_UNAVAILABLE, "");
            }
        });
    }

    public void bindAccount(final String s, final ISdkBindCallback callback) {
        enqueue(new Call() {
            @Override
            void run(ISdkService service) throws RemoteException {
                service.bindAccount(s, callback);
            }

            @Override
            void fail() throws RemoteException {
                callback.onError(CODE_HOST_UNAVAILABLE, MSG_HOST_UNAVAILABLE, "");
            }
        });
    }

    private void enqueue(Call call) {
        boolean connected;
        synchronized (this) {
            connected = service != null;
            if (!connected) {
                pending.add(call);
                // A bind is already in progress, so this call only waits in pending.
                if (binding) {
                    return;
                }
                binding = true;
            }
        }
        if (connected) {
            execute(call);
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        boolean bound = false;
        try {
            // bindService runs outside the lock; a false result or a SecurityException both lead
            // to unbind, which fails every queued call, including this one.
            bound = context != null && context.bindService(hostIntent(), connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            VLog.e("bind host service: " + e);
        }
        if (!bound) {
            unbind();
        }
    }

    private void execute(Call call) {
        ISdkService current;
        synchronized (this) {
            // The service is read under the lock and used without it; if a disconnect has cleared
            // it, the call fails instead of running.
            current = service;
        }
        try {
            if (current == null) {
                call.fail();
            } else {
                call.run(current);
            }
        } catch (RemoteException e) {
            VLog.e("host call failed: " + e);
            try {
                call.fail();
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * 放弃绑定：等待中的调用都回调错误，下次调用重新绑定。
     */
    private void unbind() {
        List<Call> calls;
        synchronized (this) {
            calls = new ArrayList<>(pending);
            pending.clear();
            service = null;
            // unbindService is attempted only after a bind attempt, and its exception is swallowed
            // when nothing was bound or no context is available.
            if (binding) {
                binding = false;
                try {
                    GlobalApplicationUtils.getContext().unbindService(connection);
                } catch (Exception ignored) {
                    // not bound
                }
            }
        }
        // service is now null, so execute sends each of these calls to fail.
        for (Call call : calls) {
            execute(call);
        }
    }
}
