// Stand-in for the m82 scan engine's read result: the decoded text.
package com.android.decode;

public class DecodeResult {
    private final String text;

    public DecodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
