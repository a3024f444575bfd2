// Stand-in for the POS terminal's built-in device service manager: hands out each device's binder
// by type (0 the printer, 1 the cash box).
package com.histonepos.npsdk.api;

import android.os.IBinder;
import android.os.RemoteException;

public interface IServiceManager {
    IBinder getService(int type) throws RemoteException;
}
