/*
 * Answers the Flutter platform channel: configureChannel registers a handler that replies to
 * getPlatformVersion with the Android release string and to any other method with notImplemented.
 */
package com.obravik.plugin_infrastructure

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object PlatformMethodChannel {
    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/platform"
    private var methodChannel: MethodChannel? = null

    fun configureChannel(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, CHANNEL_NAME)

        methodChannel!!.setMethodCallHandler { call, result ->
            if (call.method == "getPlatformVersion") {
                // The reply is Android followed by Build.VERSION.RELEASE, e.g. Android 13.
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            } else {
                result.notImplemented()
            }
        }
    }

    private fun getPairedPrinter(context: Context): MutableList<MutableMap<String,String>> {
        return mutableListOf()
    }
}
