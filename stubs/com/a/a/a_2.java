// Stands in for com.farsitel.bazaar.IUpdateCheckService, Cafe Bazaar's update-check service interface.
package com.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    // getVersionCode(packageName)
    long a(String packageName) throws RemoteException;

    // Stands in for IUpdateCheckService.Stub.
    abstract class a_3 extends Binder implements a_2 {

        private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";

        public a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        // asInterface(binder): the binder's local interface; this stand-in has no remote proxy.
        public static a_2 a(IBinder binder) {
            if (binder == null)
                return null;
            return (a_2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
