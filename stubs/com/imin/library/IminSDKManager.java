// Stand-in for the POS terminal's built-in iMin cash drawer: counts the drawer's openings for a
// run to read.
package com.imin.library;

public class IminSDKManager {
    /** How many times the drawer was opened. */
    public static int openings;

    public static void opencashBox() {
        openings++;
    }
}
