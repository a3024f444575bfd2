/*
 * Exposes one Flutter method, "open", which triggers the cash drawer through
 * IminSDKManager.opencashBox and replies with the result; any other method name gets
 * notImplemented.
 */
package com.obravik.plugin_infrastructure

import android.content.Context
import com.imin.library.IminSDKManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object BuiltInCashdrawerMethodChannel {

    private var methodChannel: MethodChannel? = null
    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/built-in-cashdrawer"

    fun configureChannel(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, CHANNEL_NAME)
        methodChannel?.setMethodCallHandler { call, result ->
            if (call.method == "open") {
                result.success(open(context))
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * The result does not come from the SDK: it is true whenever opencashBox returns without
     * throwing. The context is not read.
     */
    private fun open(
        @Suppress("UNUSED_PARAMETER") context: Context
    ): Boolean {
        IminSDKManager.opencashBox()
        return true
    }
}
