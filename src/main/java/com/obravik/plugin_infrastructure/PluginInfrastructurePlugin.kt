/*
 * Sets up the plugin's platform method channels when the Flutter engine attaches, giving each
 * channel object the engine's binary messenger and the application context. Setup happens only in
 * onAttachedToEngine, in the order shown, and nothing in this class removes a handler afterwards.
 */
package com.obravik.plugin_infrastructure

import io.flutter.embedding.engine.plugins.FlutterPlugin

class PluginInfrastructurePlugin: FlutterPlugin {

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // platform
    PlatformMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)

    // scanner
    ScannerMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)

    // built-in printer
    BuiltInPrinterMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)

    // ESC / CPCL / TSPL printers and bluetooth
    ESCPrinterMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)
    CPCLPrinterMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)
    BluetoothMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)
    TSPLPrinterMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)

    // built-in cashdrawer
    BuiltInCashdrawerMethodChannel.configureChannel(flutterPluginBinding.binaryMessenger, flutterPluginBinding.applicationContext)
  }

  /**
   * Empty, so detaching clears no channel handler here; scan listeners and receivers are released
   * only when the Dart side calls the scanner's "unregister" method.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
