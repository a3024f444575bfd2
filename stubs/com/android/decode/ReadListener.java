// Stand-in for the m82 scan engine's read listener: receives each read result.
package com.android.decode;

public interface ReadListener {
    void onRead(DecodeResult result);
}
