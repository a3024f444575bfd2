/*
 * Lets Dart start and stop ServerNodeForegroundService over a method channel. "start" reads an
 * optional port and passes it on, while "stop" needs no arguments. Both reply true as soon as the
 * request has been handed to Android, not once the service is actually running or stopped. Both
 * use the application context rather than the context passed in.
 */
package com.ralnemex.quokkapos

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

object ServerNodeForegroundChannel {
    private const val CHANNEL_NAME = "com.ralnemex.ServerNodeForeground"

    fun configureChannel(flutterEngine: FlutterEngine, context: Context) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "start" -> {
                        // The as? cast yields null when arguments are absent or are not a map, so
                        // the port falls back to the default.
                        val args = call.arguments as? Map<*, *>
                        // Dart may send the port as an Int or as another Number such as Long.
                        // Anything else, including absent arguments, falls back to the service's
                        // DEFAULT_PORT.
                        val port = when (val p = args?.get("port")) {
                            is Int -> p
                            is Number -> p.toInt()
                            else -> ServerNodeForegroundService.DEFAULT_PORT
                        }
                        // A Long port is narrowed with toInt, which keeps the low 32 bits, so
                        // 4294967297 becomes 1. No range check is done before the port reaches the
                        // service.
                        ServerNodeForegroundService.start(context.applicationContext, port)
                        result.success(true)
                    }
                    "stop" -> {
                        ServerNodeForegroundService.stop(context.applicationContext)
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
    }
}
