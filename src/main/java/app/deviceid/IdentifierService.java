/*
 * Declares a Binder IPC contract with two calls: one returns a string identifier and one returns a
 * limit-ad-tracking flag. It also holds the client side that makes those calls. Stub.asInterface
 * turns an IBinder into an IdentifierService: a same-process object registered under the
 * descriptor is returned directly, and any other binder is wrapped in Proxy. Proxy marshals each
 * call into a Parcel transaction. When a transaction reports it was not handled and the static
 * defaultImpl is set, Proxy delegates to defaultImpl instead.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentifierService extends IInterface {

    String getOaid() throws RemoteException;

    boolean isLimitAdTracking() throws RemoteException;

    public abstract static class Stub extends Binder implements IdentifierService {
        /**
         * Returns null for a null binder. queryLocalInterface yields an object only when the
         * binder lives in this process and was attached under the same descriptor, so a binder
         * from another process gets a Proxy.
         */
        public static IdentifierService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // The same descriptor string is written as the interface token at the start of
                // each Proxy call.
                IInterface localInterface = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                return (localInterface instanceof IdentifierService)
                        ? (IdentifierService) localInterface
                        : new Proxy(binder);
            }
        }

        public static IdentifierService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        static class Proxy implements IdentifierService {

            /**
             * Static, so it is shared by every Proxy; both calls fall back to it when transact
             * returns false.
             */
            public static IdentifierService defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isLimitAdTracking() throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block
                // on every path, including a thrown RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Code 2 selects this call and code 1 selects getOaid. The reply is read when
                    // transact returns true, or when it returns false with no default set. A reply
                    // int of 1 gives true and 0 gives false.
                    if (remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Must precede the value: it rethrows an exception the service wrote into
                        // the reply, and otherwise consumes the status header.
                        reply.readException();
                        result = reply.readInt() != 0;
                        return result;
                    }
                    // Reached only when transact returned false and a default implementation
                    // exists.
                    result = Stub.getDefaultImpl().isLimitAdTracking();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Same flow as isLimitAdTracking but with code 1; readString can return null
                    // if the service wrote a null string.
                    if (remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }
                    result = Stub.getDefaultImpl().getOaid();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
