// Stands in for com.farsitel.bazaar.IUpdateCheckService, Cafe Bazaar's update-check service interface.
package com.farsitel.bazaar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCheckService extends IInterface {

    long getVersionCode(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheckService {

        private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // The binder's local interface; this stand-in has no remote proxy.
        public static IUpdateCheckService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // A binder from another process gives null here, where generated AIDL code would wrap
            // it in a proxy.
            return (IUpdateCheckService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
