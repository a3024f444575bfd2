// Replacement for the device SDK's system helpers: Android system properties, reboot through PowerManager and
// shell command execution.
package com.ys.rkapi.Utils;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemProperties;

public class Utils {
    public static void setValueToProp(String key, String value) {
        SystemProperties.set(key, value);
    }

    public static String getValueFromProp(String key) {
        return SystemProperties.get(key, "");
    }

    public static void reboot(Context context) {
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(null);
    }

    /** Runs the command in a shell; answers true when it exits 0. */
    public static boolean execFor7(String command) {
        try {
            return Runtime.getRuntime().exec(new String[] {"sh", "-c", command}).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
