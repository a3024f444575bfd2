/*
 * Drives a cash drawer through a GPIO line using the MyManager SDK. "initCashDrawer" can take a
 * "gpio" argument that replaces curGpio, and the open and close calls then reuse that line.
 * "openCashDrawer" writes "1" to the line and "closeCashDrawer" writes "0". Each operation first
 * requests root permission for export and exports the line. Only when the export succeeds does it
 * request GPIO permission and set the direction before any write.
 */
package com.ralnemex.quokkapos

import android.content.Context
import com.ys.rkapi.MyManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

object CashDrawerChannel {
    private var methodChannel: MethodChannel? = null
    private const val CHANNEL_NAME = "com.ralnemex.CashDrawer"

    /**
     * Shared by all three operations and kept across calls. It stays 168 until initCashDrawer
     * receives a non-empty "gpio" value.
     */
    var curGpio: Int = 168

    fun configureChannel(flutterEngine: FlutterEngine, context: Context) {
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        methodChannel?.setMethodCallHandler { call, result ->
            if (call.method == "initCashDrawer") {
                if (call.arguments != null) {
                    // Non-null arguments must be a map, or the cast throws ClassCastException.
                    val arguments = call.arguments as Map<*, *>
                    // A value such as 170 or "170" becomes 170. A missing key becomes the text
                    // "null", which toInt cannot parse, so it throws NumberFormatException.
                    val gpio = arguments["gpio"].toString()
                    if (gpio.isNotEmpty()) {
                        curGpio = gpio.toInt()
                    }
                }
                // The reply is true whether or not the export inside initCashDrawer succeeded.
                initCashDrawer(context)
                result.success(true)
            } else if (call.method == "closeCashDrawer") {
                result.success(closeCashDrawer(context))
            } else if (call.method == "openCashDrawer") {
                result.success(openCashDrawer(context))

            } else {
                result.notImplemented()
            }
        }
    }

    private fun initCashDrawer(context: Context) {
        val myManager = MyManager.getInstance(context)
        myManager.upgradeRootPermissionForExport()
        println("version " + myManager.version)
        if (myManager.exportGpio(curGpio)) {
            myManager.upgradeRootPermissionForGpio(curGpio)
            // Direction 0 is set here and again in both writers before any write. The returned
            // values are only printed.
            println(myManager.setGpioDirection(curGpio, 0))
            println(myManager.getGpioDirection(curGpio))
        }
    }

    private fun openCashDrawer(context: Context): Boolean {
        val myManager = MyManager.getInstance(context)
        myManager.upgradeRootPermissionForExport()

        if (myManager.exportGpio(curGpio)) {
            myManager.upgradeRootPermissionForGpio(curGpio)
            println(myManager.setGpioDirection(curGpio, 0))
            // Returns the SDK's write result. A failed export skips the write and returns false.
            return myManager.writeGpioValue(curGpio, "1")
        }
        return false
    }

    private fun closeCashDrawer(context: Context): Boolean {
        val myManager = MyManager.getInstance(context)
        myManager.upgradeRootPermissionForExport()
        if (myManager.exportGpio(curGpio)) {
            myManager.upgradeRootPermissionForGpio(curGpio)
            println(myManager.setGpioDirection(curGpio, 0))
            return myManager.writeGpioValue(curGpio, "0")
        }
        return false
    }
}
