// Stand-in for the POS terminal's built-in printer service interface, shaped as AIDL makes it:
// Stub is the service side, and asInterface gives back the local service behind a binder.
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
        private static final String DESCRIPTOR = "com.histonepos.npsdk.printer.IPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder binder) {
            return binder == null ? null : (IPrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
