/*
 * Defines the callback that receives the V host's account info as one JSON string over Binder, in
 * the shape of an AIDL interface. The host side uses a Proxy from asInterface, which writes the
 * token and the string and makes a blocking transact. The SDK side extends Stub, whose onTransact
 * checks the token, reads the string and calls onVAccountInfo. The JSON is passed on as received,
 * and a null string stays null.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the V host's account info JSON (AIDL-shaped Binder interface).
 */
public interface ISdkFetchVAccountInfoCallback extends IInterface {

    void onVAccountInfo(String vAccountInfoJson) throws RemoteException;

    abstract class Stub extends Binder implements ISdkFetchVAccountInfoCallback {
        /**
         * Both ends must use this token, or enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkFetchVAccountInfoCallback";
        static final int TRANSACTION_onVAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null, a same-process Stub is used directly with no Parcel work, and any other
         * binder is wrapped in a Proxy.
         */
        public static ISdkFetchVAccountInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISdkFetchVAccountInfoCallback) {
                return (ISdkFetchVAccountInfoCallback) local;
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
                case TRANSACTION_onVAccountInfo: {
                    // The token is checked before the string is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    onVAccountInfo(_arg0);
                    // Marks the reply as error-free so that the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISdkFetchVAccountInfoCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onVAccountInfo(String vAccountInfoJson) throws RemoteException {
                // The parcels come from the pool and are recycled in finally even when the call
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(vAccountInfoJson);
                    // Flag 0 makes the call synchronous, so the sender waits until onVAccountInfo
                    // returns on the other side.
                    remote.transact(TRANSACTION_onVAccountInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
