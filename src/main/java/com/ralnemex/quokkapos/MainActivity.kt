/*
 * Hosts the Flutter UI. Once the engine is configured, it registers four native method channels on
 * that engine, each given this activity as its context.
 */
package com.ralnemex.quokkapos

import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resources.getResourceName( R.drawable.ic_stat_notify)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The super call runs first, so the engine's default plugin setup is done before these
        // channels are added.
        super.configureFlutterEngine(flutterEngine)
        BluetoothMethodChannel.configureChannel(flutterEngine, context)
        CashDrawerChannel.configureChannel(flutterEngine, context)
        GoServerGuardChannel.configureChannel(flutterEngine, context)
        ServerNodeForegroundChannel.configureChannel(flutterEngine, context)
    }
}
