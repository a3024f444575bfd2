package com.ralnemex.plugin_payment;

public final class R {
    private R() {
    }
}
