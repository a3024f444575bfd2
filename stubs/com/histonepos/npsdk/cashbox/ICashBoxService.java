// Stand-in for the POS terminal's built-in cash box service interface, shaped as AIDL makes it:
// Stub is the service side, and asInterface gives back the local service behind a binder.
package com.histonepos.npsdk.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICashBoxService extends IInterface {
    int openCashBox(int index) throws RemoteException;
    int getCashBoxStatus() throws RemoteException;

    abstract class Stub extends Binder implements ICashBoxService {
        private static final String DESCRIPTOR = "com.histonepos.npsdk.cashbox.ICashBoxService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICashBoxService asInterface(IBinder binder) {
            return binder == null ? null : (ICashBoxService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
