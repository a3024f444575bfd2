// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package tp.xmaihh.serialport.utils;

public class ByteUtil {
    public static String ByteArrToHex(byte[] bytes) { return ""; }
}
