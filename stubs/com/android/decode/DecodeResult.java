// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.android.decode;

public class DecodeResult {
    public String getText() { return ""; }
}
