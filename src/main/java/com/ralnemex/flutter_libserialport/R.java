package com.ralnemex.flutter_libserialport;

public final class R {
    private R() {
    }
}
