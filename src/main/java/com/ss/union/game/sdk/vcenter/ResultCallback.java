/*
 * Delivers a single JSON response string across processes: Stub checks the descriptor and passes
 * the string to onResult, and Proxy writes the token and string and blocks until the receiver
 * returns. IpcService.callAsync carries this interface's binder, so the side handling a command
 * can answer later through it.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the JSON answer of an asynchronous IPC command (AIDL-shaped Binder interface).
 */
public interface ResultCallback extends IInterface {

    void onResult(String responseJson) throws RemoteException;

    abstract class Stub extends Binder implements ResultCallback {
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ResultCallback";
        /**
         * The interface's only transaction, offset 0 from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ResultCallback) {
                return (ResultCallback) local;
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
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string may be null when the sender passed null.
                    String _arg0 = data.readString();
                    onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String responseJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(responseJson);
                    // Flags 0 makes the sender wait until onResult on the receiving side has
                    // returned.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Recycled in finally so both parcels return to the pool even when the
                    // transaction fails.
                    data.recycle();
                }
            }
        }
    }
}
