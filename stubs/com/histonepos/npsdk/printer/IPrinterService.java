// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.histonepos.npsdk.printer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    void setConfig(Bundle config) throws RemoteException;
    void beginTranscation() throws RemoteException;
    void addCommand(byte[] command) throws RemoteException;
    int endTranscation() throws RemoteException;
    int commit(int transaction) throws RemoteException;
    int checkStatus() throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {
        public static IPrinterService asInterface(IBinder binder) { return null; }
    }
}
