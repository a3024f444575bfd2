// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.ys.rkapi;

public class Constant {
    public static final String YSRECEIVER_PACKAGE_NAME = "";
}
