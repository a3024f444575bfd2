/*
 * Holds process-wide static references to a printer service, cash-box service, service manager and
 * application context, all null until something assigns them.
 */
package com.obravik.plugin_infrastructure;

import android.content.Context;

import com.histonepos.npsdk.api.IServiceManager;
import com.histonepos.npsdk.cashbox.ICashBoxService;
import com.histonepos.npsdk.printer.IPrinterService;

public class GlobalDefines {
    public static IPrinterService printer = null;
    public static ICashBoxService cashdrawer = null;
    public static IServiceManager sm = null;
    public static Context mApplicationContext = null;
}
