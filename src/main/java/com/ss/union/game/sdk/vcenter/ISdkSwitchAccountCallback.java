/*
 * Carries the outcome of a switch-account request back across processes: success sends a JSON
 * string together with a further ISdkCallback binder, failure sends a code, a message and an extra
 * string. Stub receives a transaction, checks the descriptor and calls the matching abstract
 * method; Proxy marshals the same arguments in the same order and blocks until the receiver
 * returns. The descriptor and the two transaction offsets must match on both sides.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The SDK's switch-account callback that the V host calls (AIDL-shaped Binder interface).
 */
public interface ISdkSwitchAccountCallback extends IInterface {

    void onAuthorizationSuccess(String authJson, ISdkCallback callback) throws RemoteException;

    void onAuthorizationFail(int code, String message, String ext) throws RemoteException;

    abstract class Stub extends Binder implements ISdkSwitchAccountCallback {
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkSwitchAccountCallback";
        /**
         * Success is offset 0 and failure offset 1 from FIRST_CALL_TRANSACTION; the sender and
         * receiver must share this order.
         */
        static final int TRANSACTION_onAuthorizationSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onAuthorizationFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISdkSwitchAccountCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISdkSwitchAccountCallback) {
                return (ISdkSwitchAccountCallback) local;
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
                case TRANSACTION_onAuthorizationSuccess: {
                    // Rejects a parcel whose leading token is not this interface's descriptor
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The nested ISdkCallback binder lets the receiver call back to the side that
                    // reported success; a null binder arrives here as null.
                    ISdkCallback _arg1 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onAuthorizationSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAuthorizationFail: {
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order Proxy writes them, an int then two strings; a
                    // mismatch would misread every following field.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    onAuthorizationFail(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISdkSwitchAccountCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAuthorizationSuccess(String authJson, ISdkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(authJson);
                    // The extra callback is written after the JSON string, matching the read order
                    // in onTransact.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_onAuthorizationSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAuthorizationFail(int code, String message, String ext) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The failure code goes first as an int, e.g. a code of 10001 with a message
                    // and an empty extra string fills three parcel entries after the token.
                    data.writeInt(code);
                    data.writeString(message);
                    data.writeString(ext);
                    remote.transact(TRANSACTION_onAuthorizationFail, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even if
                    // the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
