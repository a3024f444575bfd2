// Replacement for the serial-port library's ByteUtil: bytes to upper-case hex text.
package tp.xmaihh.serialport.utils;

public class ByteUtil {
    public static String ByteArrToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }
}
