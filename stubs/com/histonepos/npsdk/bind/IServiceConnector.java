// Stand-in for the POS terminal's built-in device service connection callback.
package com.histonepos.npsdk.bind;

import com.histonepos.npsdk.api.IServiceManager;

public interface IServiceConnector {
    void onServiceConnected(IServiceManager serviceManager);
    void onServiceDisconnected();
}
