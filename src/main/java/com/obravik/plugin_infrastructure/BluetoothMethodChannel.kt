/*
 * Exposes one Flutter method, "paired", which lists the bonded Bluetooth devices of the default
 * adapter as name/address maps. configureChannel creates the channel and installs the handler. The
 * handler calls getPairedPrinter and turns a null return into an error reply with code "400";
 * otherwise it replies with the list, which may be empty. Any other method name gets
 * notImplemented.
 */
package com.obravik.plugin_infrastructure

import android.bluetooth.BluetoothAdapter
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object BluetoothMethodChannel {

    /**
     * Holds the channel from the latest configureChannel call, and a second call replaces it.
     */
    private var methodChannel: MethodChannel? = null
    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/bt"

    fun configureChannel(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, CHANNEL_NAME)
        methodChannel?.setMethodCallHandler { call, result ->
            if (call.method == "paired") {
                val out = getPairedPrinter(context)
                if (out == null) {
                    result.error(
                        "400",
                        "Fail to get paired bluetooth devices, please check your bluetooth switch",
                        ""
                    )
                } else {
                    result.success(out)
                }
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * Returns null when the device has no adapter or Bluetooth is switched off, and an empty list
     * when Bluetooth is on but nothing is bonded. The context parameter is not read.
     */
    private fun getPairedPrinter(
        @Suppress("UNUSED_PARAMETER") context: Context
    ): List<Map<String, String>>? {
        val out = mutableListOf<Map<String, String>>()

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            println("Bluetooth NOT supported. Aborting.")
            return null
        }
        if (bluetoothAdapter.isEnabled) {
            val bondedDevices = bluetoothAdapter.bondedDevices
            bondedDevices?.forEach {
                // Each device becomes one map with exactly two keys, "name" and "address", taken
                // straight from the device object.
                out.add(mapOf("name" to it.name, "address" to it.address))
            }
        } else {
            println("Please turn on bluetooth")
            return null
        }
        return out
    }
}
