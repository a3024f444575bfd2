// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.android.decode;

public class BarcodeManager {
    public boolean isInitialized() { return false; }
    public void addReadListener(ReadListener listener) { }
    public void removeReadListener(ReadListener listener) { }
    public void stopDecode() { }
    public void release() { }
}
