// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IScanInterface extends IInterface {
    abstract class Stub extends Binder implements IScanInterface {
        public static IScanInterface asInterface(IBinder binder) { return null; }
    }
}
