// Stand-in for the SUNMI scanner service's AIDL interface: the service binder the device supplies is
// a Stub; asInterface gives it back, or wraps a binder from elsewhere.
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IScanInterface extends IInterface {
    abstract class Stub extends Binder implements IScanInterface {
        private static final String DESCRIPTOR = "com.sunmi.scanner.IScanInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IScanInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanInterface) return (IScanInterface) local;
            return () -> binder;
        }
    }
}
