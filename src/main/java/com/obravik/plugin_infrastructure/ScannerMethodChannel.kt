/*
 * Connects device barcode scanners to Flutter: the "register" call sets up a scan source for the
 * device, and each scan reaches scanned, which calls "scanned" on the channel with the text. Model
 * m82 uses a BarcodeManager read listener, and other devices get the shared
 * ScannerBroadcastReceiver registered for a maker- or model-specific action. On SUNMI devices,
 * configureChannel also binds the SUNMI scan service and keeps it in sunmiScanService, which
 * nothing here reads. configureChannel must run before scanned, because methodChannel is lateinit.
 */
package com.obravik.plugin_infrastructure

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import androidx.core.content.ContextCompat
import com.android.decode.BarcodeManager
import com.android.decode.ReadListener
import com.sunmi.scanner.IScanInterface
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object ScannerMethodChannel {

  private var sunmiScanService: IScanInterface? = null
  private var mBarcodeManager: BarcodeManager? = null
  private var readListener: ReadListener? = null
  /**
   * Set in configureChannel, so scanned throws UninitializedPropertyAccessException if it is
   * called before that.
   */
  private lateinit var methodChannel: MethodChannel

  /**
   * Guards against registering scanReceiver twice, and is cleared only after unregisterReceiver
   * succeeds.
   */
  private var isReceiverRegistered = false
  private val scanReceiver = ScannerBroadcastReceiver()

  private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/scanner"

  /**
   * A disconnect clears sunmiScanService, and onServiceConnected sets it again each time the
   * binding connects.
   */
  private val connService = object : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName) {
      Log.e("setting", "SUNMI Scanner Service Disconnected!")
      sunmiScanService = null
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      try {
        sunmiScanService = IScanInterface.Stub.asInterface(service)
        Log.i("scanner", "SUNMI Scanner Service Connected!")
      } catch (e: RemoteException) {
        e.printStackTrace()
      } catch (e: NullPointerException) {
        Log.e("scanner", "SUNMI Scanner Service Service Not Found")
      }
    }
  }

  private fun bindSUNMIScannerService(context: Context) {
    val intent = Intent().apply {
      setPackage("com.sunmi.scanner")
      action = "com.sunmi.scanner.IScanInterface"
    }
    context.bindService(intent, connService, Context.BIND_AUTO_CREATE)
  }

  fun configureChannel(messenger: BinaryMessenger, context: Context) {
    if (Build.MANUFACTURER == "SUNMI") {
      bindSUNMIScannerService(context)
    }

    methodChannel = MethodChannel(messenger, CHANNEL_NAME)
    methodChannel.setMethodCallHandler { call, result ->
      when (call.method) {
        "register" -> {
          // False only when the m82 BarcodeManager setup throws; every other path reports true.
          val success = registerScanner(context)
          result.success(success)
        }

        "unregister" -> {
          unregisterScanner(context)
          result.success(true)
        }

        else -> result.notImplemented()
      }
    }
  }

  private fun registerScanner(context: Context): Boolean {
    // On m82, a non-null mBarcodeManager marks the scanner as registered, so a repeat call returns
    // true without adding a second listener.
    if (Build.MODEL == "m82") {
      try {
        if (mBarcodeManager != null) {
          Log.i("scanner", "BarcodeManager already registered")
          return true
        }
        val manager = BarcodeManager()
        manager.isInitialized
        mBarcodeManager = manager
        readListener = ReadListener { result ->
          scanned(result.text)
        }
        mBarcodeManager!!.addReadListener(readListener)
        return true
      } catch (e: Exception) {
        e.printStackTrace()
        return false
      }
    }

    if (isReceiverRegistered) {
      Log.i("scanner", "Broadcast receiver already registered")
      return true
    }

    val filter = IntentFilter()

    if (Build.MANUFACTURER == "SUNMI") {
      filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED") // SUNMI devices
    } else {
      if (Build.MODEL == "SmartPDA") {
        filter.addAction("com.kte.scan.result") // for SmartPDA devices
      } else {
        filter.addAction("com.android.server.scannerservice.broadcast") // for other devices
      }
    }

    // Highest possible priority, so for ordered broadcasts of this action the receiver is placed
    // ahead of lower-priority receivers.
    filter.priority = Int.MAX_VALUE
    // Exported, since the scans are broadcast by the device's scanner service, another app.
    ContextCompat.registerReceiver(context, scanReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
    isReceiverRegistered = true

    return true
  }

  private fun unregisterScanner(context: Context) {
    // m82 returns early and never touches the broadcast receiver, and any failure while releasing
    // the manager is only logged.
    if (Build.MODEL == "m82") {
      try {
        if (mBarcodeManager != null) {
          mBarcodeManager!!.stopDecode()
          mBarcodeManager!!.removeReadListener(readListener)
          mBarcodeManager!!.release()
          mBarcodeManager = null
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

      return
    }

    // Does nothing when no receiver is registered, so repeated unregister calls are harmless.
    if (isReceiverRegistered) {
      try {
        context.unregisterReceiver(scanReceiver)
        isReceiverRegistered = false
      } catch (e: IllegalArgumentException) {
        // Receiver was not registered, ignore
        Log.w("scanner", "Receiver was not registered")
      }
    }
  }

  fun scanned(data: String) {
    // Each scan becomes a "scanned" call to Dart with no result callback, so any reply from Dart
    // is ignored.
    methodChannel.invokeMethod("scanned", data)
  }
}
