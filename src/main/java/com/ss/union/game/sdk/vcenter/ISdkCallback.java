/*
 * Defines the channel through which the SDK tells the V host how it handled a host call: one
 * onResult with a success flag, a code and a message, carried over Binder in the shape of an AIDL
 * interface. Stub unpacks an incoming call and calls onResult. Proxy, returned by asInterface for
 * a remote binder, packs the same three values and makes a blocking transact. The ISdkBindCallback
 * and ISdkLoginCallback stubs rebuild this interface from a received binder.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The V host's answer channel: the SDK reports how it handled a host call (AIDL-shaped Binder interface).
 */
public interface ISdkCallback extends IInterface {

    void onResult(boolean success, int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements ISdkCallback {
        /**
         * Both ends must use this token, or enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null, a same-process Stub is returned as itself, and any other binder is
         * wrapped in a Proxy.
         */
        public static ISdkCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISdkCallback) {
                return (ISdkCallback) local;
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
                    // The flag travels as an int: any non-zero value reads as true, and the proxy
                    // writes 1 or 0.
                    boolean _arg0 = data.readInt() != 0;
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onResult(_arg0, _arg1, _arg2);
                    // Marks the reply as error-free so that the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes are left to Binder, which returns false for codes it does not
                    // handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISdkCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(boolean success, int code, String message) throws RemoteException {
                // The parcels are recycled in finally whether or not the transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as flag, code, message: the order the stub reads them in.
                    data.writeInt(success ? 1 : 0);
                    data.writeInt(code);
                    data.writeString(message);
                    // Synchronous call (flag 0), so the caller waits for the host's onResult to
                    // return.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
