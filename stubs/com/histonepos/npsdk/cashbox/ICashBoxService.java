// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.histonepos.npsdk.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICashBoxService extends IInterface {
    int openCashBox(int index) throws RemoteException;
    int getCashBoxStatus() throws RemoteException;

    abstract class Stub extends Binder implements ICashBoxService {
        public static ICashBoxService asInterface(IBinder binder) { return null; }
    }
}
