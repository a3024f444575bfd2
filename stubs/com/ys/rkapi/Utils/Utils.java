// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.ys.rkapi.Utils;

import android.content.Context;

public class Utils {
    public static void setValueToProp(String key, String value) { }
    public static String getValueFromProp(String key) { return ""; }
    public static void reboot(Context context) { }
    public static boolean execFor7(String command) { return false; }
}
