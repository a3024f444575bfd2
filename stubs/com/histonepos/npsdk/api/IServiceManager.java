// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.histonepos.npsdk.api;

import android.os.IBinder;
import android.os.RemoteException;

public interface IServiceManager {
    IBinder getService(int type) throws RemoteException;
}
