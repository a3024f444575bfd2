// Replacement for the device SDK's constants: the package of the device's settings receiver app.
package com.ys.rkapi;

public class Constant {
    public static final String YSRECEIVER_PACKAGE_NAME = "com.ys.receiver";
}
