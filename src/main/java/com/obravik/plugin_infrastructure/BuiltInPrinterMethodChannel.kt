/*
 * Bridges a Flutter channel to a remote printer and cash-drawer service reached through
 * SmartService. "register" starts the binding, and when onServiceConnected fires, the service
 * manager and the printer and drawer handles are stored in GlobalDefines, which every other method
 * reads. Print and status calls therefore depend on that callback having run and on unregister not
 * having run since. With null handles they fall back to false, -3 or -1 without calling the
 * service. Remote failures are printed and otherwise swallowed, which leaves those same default
 * results.
 */
package com.obravik.plugin_infrastructure

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.widget.Toast
import com.histonepos.npsdk.api.IServiceManager
import com.histonepos.npsdk.bind.IServiceConnector
import com.histonepos.npsdk.bind.SmartService
import com.histonepos.npsdk.cashbox.ICashBoxService
import com.histonepos.npsdk.printer.IPrinterService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object BuiltInPrinterMethodChannel {

    private var methodChannel: MethodChannel? = null
    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/built-in"

    fun configureChannel(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, CHANNEL_NAME)
        methodChannel?.setMethodCallHandler { call, result ->
            when (call.method) {
                "register" -> {
                    // Replies true at once, but the connection completes later in
                    // onServiceConnected. Calls made before then find null handles and return -3,
                    // false or -1.
                    register(context)
                    result.success(true)
                }
                "unregister" -> {
                    unregister(context)
                    result.success(true)
                }
                "print" -> {
                    // The "bytes" argument must be present, because the !! throws otherwise. Each
                    // integer is narrowed with toByte, which keeps only the low 8 bits, so 200
                    // becomes -56 and 256 becomes 0.
                    val arr: List<Byte> = call.argument<List<Number>>("bytes")!!.map { it.toByte() }
                    result.success(printCommand(arr.toByteArray()))
                }
                "openCashdrawer" -> {
                    result.success(openCashdrawer())
                }
                "checkPrinterStatus" -> {
                    result.success(checkPrinterStatus(context))
                }
                "checkCashdrawerStatus" -> {
                    result.success(checkCashdrawerStatus(context))
                }
                else -> result.notImplemented()
            }
        }
    }

    private fun register(context: Context) {
        // The connector callback runs after register has returned. It stores the manager, then
        // fetches the printer handle first and the drawer handle second. onServiceDisconnected
        // does nothing, so the handles stay in GlobalDefines until unregister clears them.
        SmartService.getInstance().register(context, object : IServiceConnector {
            override fun onServiceConnected(serviceManager: IServiceManager) {
                GlobalDefines.sm = serviceManager
                if (GlobalDefines.sm != null) {
                    initPrinter(context)
                    initCashdrawer(context)
                    Toast.makeText(
                        context,
                        "Connected Printer & Cashdrawer",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onServiceDisconnected() {
                return
            }
        })
    }

    /**
     * Clears the shared handles before unregistering. Later calls then see null and return their
     * defaults instead of calling the released service.
     */
    private fun unregister(context: Context) {
        GlobalDefines.sm = null
        GlobalDefines.printer = null
        GlobalDefines.cashdrawer = null
        SmartService.getInstance().unregister()
        Toast.makeText(context, "Disconnect Printer & Cashdrawer", Toast.LENGTH_SHORT).show()
    }

    /**
     * Fetches service index 0 as the printer and sets WIDTH_MODE to WIDTH_MODE_58; initCashdrawer
     * uses index 1 for the drawer. Nothing happens when sm is null. When the lookup yields no
     * printer, a toast is shown and the config step is skipped.
     */
    internal fun initPrinter(context: Context) {
        if (GlobalDefines.sm != null) {
            try {
                GlobalDefines.printer =
                    IPrinterService.Stub.asInterface(GlobalDefines.sm.getService(0))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            if (GlobalDefines.printer == null) {
                Toast.makeText(context, "Get Printer failed!", Toast.LENGTH_SHORT).show()
                return
            }
            val bundle = Bundle()
            bundle.putString("WIDTH_MODE", "WIDTH_MODE_58")
            try {
                GlobalDefines.printer.setConfig(bundle)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Wraps the bytes in a single begin/add/end transaction and counts success only when commit
     * returns 0. A missing printer or a remote failure leaves out at -1, which gives false.
     */
    private fun printCommand(bytes: ByteArray): Boolean {
        var out = -1
        if (GlobalDefines.printer != null) {
            try {
                GlobalDefines.printer.beginTranscation()
                GlobalDefines.printer.addCommand(bytes)
                val transaction = GlobalDefines.printer.endTranscation()
                out = GlobalDefines.printer.commit(transaction)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        return out == 0
    }

    /**
     * Returns the raw status code and also shows its text as a toast. A missing handle or a
     * failing remote call returns -3, the same code the printer uses for offline.
     */
    private fun checkPrinterStatus(context: Context): Int {
        var out = -3
        if (GlobalDefines.printer != null) {
            try {
                out = GlobalDefines.printer.checkStatus()
                var text: String?
                when (out) {
                    -10 -> text = "Unknown issue"
                    -3 -> text = "Printer offline"
                    -2 -> text = "Printer cover never closed"
                    -1 -> text = "Out of paper"
                    0 -> text = "Printer available"
                    1 -> text = "Less paper"
                    else -> text = "Unknown"
                }
                Toast.makeText(context, "Printer status: $text", Toast.LENGTH_SHORT).show()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        return out
    }

    /**
     * Follows the same pattern as initPrinter, using service index 1. A failed lookup only shows a
     * toast, and drawer calls then return false or -1.
     */
    internal fun initCashdrawer(context: Context) {
        if (GlobalDefines.sm != null) {
            try {
                GlobalDefines.cashdrawer =
                    ICashBoxService.Stub.asInterface(GlobalDefines.sm.getService(1))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            if (GlobalDefines.cashdrawer == null) {
                Toast.makeText(context, "Get Cashdrawer failed!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openCashdrawer(): Boolean {
        // Passes 1 to openCashBox and counts a 0 return as success. With no handle, the ?. call
        // yields null, which is not 0, so the result is false.
        return GlobalDefines.cashdrawer?.openCashBox(1) == 0
    }

    private fun checkCashdrawerStatus(context: Context): Int {
        // Defaults to -1 when there is no drawer handle or the remote call fails, so it is not taken
        // for 0, the value shown as "Opened" below.
        var status = -1
        try {
            if (GlobalDefines.cashdrawer != null) {
                // Only a status of 0 is shown as "Opened"; every other value is shown as "Closed",
                // and the raw value is returned.
                status = GlobalDefines.cashdrawer.cashBoxStatus
                Toast.makeText(
                    context,
                    "Cashdrawer status: " + if (status == 0) "Opened" else "Closed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return status
    }
}
