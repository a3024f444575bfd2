// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.ys.rkapi;

import android.content.Context;

public class MyManager {
    public static MyManager getInstance(Context context) { return new MyManager(); }
    public String getVersion() { return ""; }
    public void upgradeRootPermissionForExport() { }
    public boolean exportGpio(int gpio) { return false; }
    public void upgradeRootPermissionForGpio(int gpio) { }
    public boolean setGpioDirection(int gpio, int direction) { return false; }
    public String getGpioDirection(int gpio) { return ""; }
    public boolean writeGpioValue(int gpio, String value) { return false; }
}
