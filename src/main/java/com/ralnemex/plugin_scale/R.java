package com.ralnemex.plugin_scale;

public final class R {
    private R() {
    }
}
