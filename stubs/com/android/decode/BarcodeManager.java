// Stand-in for the m82 terminal's scan engine: keeps the read listeners and records whether it is
// decoding and whether it was released. decode(text), standing for the hardware trigger, makes the
// engine read that text and hand it to each listener.
package com.android.decode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {
    private final List<ReadListener> listeners = new ArrayList<>();
    private boolean decoding;
    private boolean released;

    public boolean isInitialized() {
        return !released;
    }

    public void addReadListener(ReadListener listener) {
        listeners.add(listener);
    }

    public void removeReadListener(ReadListener listener) {
        listeners.remove(listener);
    }

    public void stopDecode() {
        decoding = false;
    }

    public void release() {
        released = true;
    }

    /** The hardware trigger: a released engine reads nothing. */
    public void decode(String text) {
        if (released) return;
        decoding = true;
        for (ReadListener listener : new ArrayList<>(listeners)) listener.onRead(new DecodeResult(text));
    }
}
