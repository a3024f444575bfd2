// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.imin.library;

public class IminSDKManager {
    public static void opencashBox() { }
}
