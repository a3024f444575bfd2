// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.histonepos.npsdk.bind;

import android.content.Context;

public class SmartService {
    public static SmartService getInstance() { return new SmartService(); }
    public void register(Context context, IServiceConnector connector) { }
    public void unregister() { }
}
