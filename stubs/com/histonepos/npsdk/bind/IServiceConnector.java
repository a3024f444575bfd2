// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.histonepos.npsdk.bind;

import com.histonepos.npsdk.api.IServiceManager;

public interface IServiceConnector {
    void onServiceConnected(IServiceManager serviceManager);
    void onServiceDisconnected();
}
