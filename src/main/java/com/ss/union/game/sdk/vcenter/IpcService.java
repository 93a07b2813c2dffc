/*
 * Exposes a command channel keyed by a string name with an optional Intent as payload, in three
 * shapes: call returns a string answer in the reply, send returns nothing, and callAsync passes a
 * ResultCallback binder through which an answer can come later. Stub and Proxy follow the same
 * pattern as the other Binder interfaces here, with one addition: the Intent is preceded by an int
 * flag that tells the reader whether Intent bytes follow. All three methods transact with flags 0,
 * so the caller blocks until the receiving onTransact returns.
 */
package com.ss.union.game.sdk.vcenter;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The SDK's IPC command endpoint that the V host calls (AIDL-shaped Binder interface).
 */
public interface IpcService extends IInterface {

    /**
     * The only method whose answer travels in the reply parcel; the string may be null if the
     * receiver returns null.
     */
    String call(String cmd, Intent intent) throws RemoteException;

    void send(String cmd, Intent intent) throws RemoteException;

    void callAsync(String cmd, Intent intent, ResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IpcService {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in each handled
         * transaction.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.IpcService";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_callAsync = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IpcService) {
                return (IpcService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A zero flag means the sender passed null and no Intent bytes follow; any
                    // other value means Intent.CREATOR rebuilds the Intent from the bytes that
                    // come next.
                    Intent _arg1 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    String result = call(_arg0, _arg1);
                    reply.writeNoException();
                    // The result is written after the no-exception marker, the same order Proxy
                    // reads them in.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    Intent _arg1 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    send(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    Intent _arg1 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The callback binder is read after the Intent because Proxy writes it last.
                    ResultCallback _arg2 = ResultCallback.Stub.asInterface(data.readStrongBinder());
                    callAsync(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IpcService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String call(String cmd, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    // e.g. call("x", null) writes the token, "x" and a 0 flag; with an Intent it
                    // writes a 1 flag followed by the Intent's own fields.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    // If readException throws, the string is never read and the exception
                    // propagates to the caller.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void send(String cmd, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callAsync(String cmd, Intent intent, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Written after the Intent block; a null callback becomes a null binder so the
                    // layout does not change.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_callAsync, data, reply, 0);
                    // Any answer to callAsync arrives through the ResultCallback, so nothing
                    // besides the exception marker is read here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
