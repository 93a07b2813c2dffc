/*
 * Defines the login callbacks that travel over Binder between the SDK and the V host, in the shape
 * of an AIDL interface: login success, error, register and unregister of a listener, logout, and
 * account bound. Stub checks the token on each incoming call, reads the arguments in the order the
 * Proxy wrote them and calls the matching method. Proxy, returned by asInterface for a remote
 * binder, sends each call as a blocking transact and rethrows an exception from the reply.
 * ISdkCallback arguments travel as binders and are rebuilt with ISdkCallback.Stub.asInterface, so
 * a null callback stays null.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The SDK's login callback that the V host calls (AIDL-shaped Binder interface).
 */
public interface ISdkLoginCallback extends IInterface {

    void onLoginSuccess(String authJson, ISdkCallback callback) throws RemoteException;

    void onError(int code, String message, String ext) throws RemoteException;

    void onRegisterListener(ISdkCallback callback) throws RemoteException;

    void onUnregisterListener(ISdkCallback callback) throws RemoteException;

    void onLogout() throws RemoteException;

    void onAccountBound(String authJson, ISdkCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISdkLoginCallback {
        /**
         * Every proxy call writes this token and every stub call checks it; a mismatch makes
         * enforceInterface throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkLoginCallback";
        /**
         * The six codes are positions 0 to 5 counted from FIRST_CALL_TRANSACTION. Both ends must
         * agree, so reordering the methods on one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_onLoginSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRegisterListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUnregisterListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onLogout = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onAccountBound = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null, a same-process Stub is returned as itself with no Parcel work, and any
         * other binder is wrapped in a new Proxy.
         */
        public static ISdkLoginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISdkLoginCallback) {
                return (ISdkLoginCallback) local;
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
                    // The framework's query for the interface name gets the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onLoginSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The callback binder may be null, and onLoginSuccess then receives null.
                    ISdkCallback _arg1 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onLoginSuccess(_arg0, _arg1);
                    // Written after the method returns, so the proxy's readException finds no
                    // error.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as int, string, string, matching onError's write order in the proxy.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    onError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder alone, with no other arguments.
                    ISdkCallback _arg0 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onRegisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A proxy rebuilt here is a new object each time, so matching it against a
                    // registered listener by identity may fail; comparing asBinder() values avoids
                    // that.
                    ISdkCallback _arg0 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onUnregisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLogout: {
                    // Logout carries no arguments: only the token is checked.
                    data.enforceInterface(DESCRIPTOR);
                    onLogout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAccountBound: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Same layout as onLoginSuccess: the auth JSON first, then the callback
                    // binder.
                    ISdkCallback _arg1 = ISdkCallback.Stub.asInterface(data.readStrongBinder());
                    onAccountBound(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Forwards each call to the remote binder. It is used only when asInterface finds no local
         * object.
         */
        private static class Proxy implements ISdkLoginCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing the proxy on sends the same remote
                // object.
                return remote;
            }

            @Override
            public void onLoginSuccess(String authJson, ISdkCallback callback) throws RemoteException {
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
                    // Flag 0 makes the call synchronous: this thread waits until the other side
                    // has handled it.
                    remote.transact(TRANSACTION_onLoginSuccess, data, reply, 0);
                    // Rethrows an exception that the other side wrote into the reply.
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
            public void onRegisterListener(ISdkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener's binder is written, and a null listener is sent as a null
                    // binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_onRegisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUnregisterListener(ISdkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The remote side receives its own rebuilt object for this binder, not the
                    // caller's instance.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_onUnregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLogout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is written, because logout takes no arguments; the call still
                    // waits for the reply.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onLogout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccountBound(String authJson, ISdkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(authJson);
                    // The auth JSON goes before the callback binder, matching the stub's reads for
                    // onAccountBound.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // A synchronous call under the last transaction code, after which
                    // readException rethrows any error from the other side.
                    remote.transact(TRANSACTION_onAccountBound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
