package com.obravik.plugin_infrastructure;

public final class R {
    private R() {
    }
}
