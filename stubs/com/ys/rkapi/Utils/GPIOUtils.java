// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.ys.rkapi.Utils;

import java.io.File;

public class GPIOUtils {
    public static void writeStringFileFor7(File file, String value) { }
    public static String readGpioPG(String path) { return ""; }
    public static String readGpioPGForLong(String path) { return ""; }
}
