/*
 * Defines a four-method Binder contract for account actions, each carrying a callback through
 * which the implementing side reports its outcome. Stub is the receiving side: asInterface returns
 * the local object when caller and implementation share a process, otherwise wraps the IBinder in
 * Proxy, and onTransact unmarshals each transaction code and dispatches to the abstract methods.
 * Proxy is the sending side: it writes the interface token, the arguments in a fixed order and the
 * callback's binder, transacts, and rethrows any exception the remote recorded. Both processes
 * must agree on the descriptor, the transaction numbering and the argument order.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The V host's service that the SDK binds to (AIDL-shaped Binder interface); the host implements the Stub.
 */
public interface ISdkService extends IInterface {

    void fetchVAccountInfo(ISdkFetchVAccountInfoCallback callback) throws RemoteException;

    void login(String s, ISdkLoginCallback callback) throws RemoteException;

    void switchAccount(String s, ISdkSwitchAccountCallback callback) throws RemoteException;

    void bindAccount(String s, ISdkBindCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISdkService {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so changing it on only one side makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkService";
        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION, e.g. login is
         * FIRST_CALL_TRANSACTION + 1; reordering or inserting a method shifts the mapping, so both
         * processes must be built from the same numbering.
         */
        static final int TRANSACTION_fetchVAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_switchAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_bindAccount = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // in asInterface finds it and in-process callers skip Proxy and marshalling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISdkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // For a binder from another process this yields null, which falls through to wrapping
            // it in Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISdkService) {
                return (ISdkService) local;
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
                // Lets a caller ask the binder which interface it implements; the answer is the
                // descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_fetchVAccountInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback sent by Proxy arrives as a null binder, and asInterface then
                    // passes null on to the implementation.
                    ISdkFetchVAccountInfoCallback _arg0 = ISdkFetchVAccountInfoCallback.Stub.asInterface(data.readStrongBinder());
                    fetchVAccountInfo(_arg0);
                    // The reply holds only the no-exception marker and no return value; any result
                    // reaches the caller through the callback.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must mirror the write order in Proxy.login: the string first, then the
                    // callback binder.
                    String _arg0 = data.readString();
                    ISdkLoginCallback _arg1 = ISdkLoginCallback.Stub.asInterface(data.readStrongBinder());
                    login(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ISdkSwitchAccountCallback _arg1 = ISdkSwitchAccountCallback.Stub.asInterface(data.readStrongBinder());
                    switchAccount(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ISdkBindCallback _arg1 = ISdkBindCallback.Stub.asInterface(data.readStrongBinder());
                    bindAccount(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here go to Binder's default handling, which answers the
                    // framework's own transactions and reports any other code as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISdkService {
            /**
             * The IBinder that asInterface wrapped; every call on this proxy is sent through it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void fetchVAccountInfo(ISdkFetchVAccountInfoCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder instead of being skipped, so the
                    // parcel layout stays the same as onTransact expects.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking call: transact returns only after the remote
                    // onTransact has finished.
                    remote.transact(TRANSACTION_fetchVAccountInfo, data, reply, 0);
                    // Rethrows an exception the remote wrote into the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void login(String s, ISdkLoginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void switchAccount(String s, ISdkSwitchAccountCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_switchAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindAccount(String s, ISdkBindCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_bindAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
