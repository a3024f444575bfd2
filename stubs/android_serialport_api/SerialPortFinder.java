// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package android_serialport_api;

public class SerialPortFinder {
    public String[] getAllDevicesPath() { return new String[0]; }
}
