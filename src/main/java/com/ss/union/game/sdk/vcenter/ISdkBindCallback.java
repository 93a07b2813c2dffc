/*
 * Defines the bind-callback contract that travels over Binder between the SDK and the V host, in
 * the shape of an AIDL interface. The receiving side extends Stub, whose onTransact checks the
 * interface token, reads each call's arguments in the order Proxy wrote them and calls the
 * matching method. Proxy is the sending side that asInterface returns for a remote binder. Each
 * Proxy method writes the token and arguments into a Parcel, makes a blocking transact and
 * rethrows any exception from the reply. ISdkCallback arguments travel as binders and are rebuilt
 * with ISdkCallback.Stub.asInterface.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The SDK's bind callback that the V host calls (AIDL-shaped Binder interface).
 */
public interface ISdkBindCallback extends IInterface {

    void onBound(String authJson, ISdkCallback callback) throws RemoteException;

    void onError(int code, String message, String ext) throws RemoteException;

    void onBindAccountDone(String authJson, ISdkCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISdkBindCallback {
        /**
         * Every proxy call writes this token and every stub call checks it. Both ends must use the
         * same string, or enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkBindCallback";
        /**
         * Each transaction code is the method's position counted from FIRST_CALL_TRANSACTION. Both
         * ends must agree, so reordering or inserting a method on one side alone sends calls to
         * the wrong method.
         */
        static final int TRANSACTION_onBound = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBindAccountDone = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder from the other side into an ISdkBindCallback. Null stays null, a
         * same-process Stub is returned as itself with no Parcel work, and any other binder is
         * wrapped in a new Proxy.
         */
        public static ISdkBindCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISdkBindCallback) {
                return (ISdkBindCallback) local;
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
                // The framework's query for the interface name is answered with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onBound: {
                    // Checks the token written by writeInterfaceToken before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The callback arrives as a binder. It is null when the sender passed null, so
                    // onBound must accept a null callback.
                    ISdkCallback _arg1 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onBound(_arg0, _arg1);
                    // Written after onBound returns, so the proxy's readException finds no error.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads go int, string, string, matching the proxy's write order; changing
                    // one side alone scrambles the arguments.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    onError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBindAccountDone: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Same layout as onBound: the auth JSON first, then the callback binder.
                    ISdkCallback _arg1 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onBindAccountDone(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Other codes go to Binder, which handles the framework's own codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Forwards each call to the remote binder. It is used only when asInterface finds no local
         * object.
         */
        private static class Proxy implements ISdkBindCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing a proxy on to another call sends
                // the same remote object.
                return remote;
            }

            @Override
            public void onBound(String authJson, ISdkCallback callback) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(authJson);
                    // A null callback is written as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call synchronous: this thread waits until the other side's
                    // onTransact returns.
                    remote.transact(TRANSACTION_onBound, data, reply, 0);
                    // Rethrows an exception the other side wrote into the reply; after
                    // writeNoException this returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, String message, String ext) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as code, message, ext: the order the stub reads them in.
                    data.writeInt(code);
                    data.writeString(message);
                    data.writeString(ext);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBindAccountDone(String authJson, ISdkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(authJson);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Same wire layout as onBound, but under its own transaction code.
                    remote.transact(TRANSACTION_onBindAccountDone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
