/*
 * Receives scanner broadcasts and passes the barcode text to Flutter through
 * ScannerMethodChannel.scanned. The extra key depends on the device: "code" on model SmartPDA,
 * "data" on SUNMI devices, "scannerdata" otherwise.
 */
package com.obravik.plugin_infrastructure

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class ScannerBroadcastReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    if (Build.MODEL == "SmartPDA") {
      val scannerData = intent.getStringExtra("code")
      // A missing extra gives null, which toString sends as the text "null".
      ScannerMethodChannel.scanned(scannerData.toString())
      return
    }

    val scannerData = if (Build.MANUFACTURER == "SUNMI") {
      intent.getStringExtra("data") // SUNMI devices use the "data" key
    } else {
      intent.getStringExtra("scannerdata") // Non-SUNMI devices use the "scannerdata" key
    }
    ScannerMethodChannel.scanned(scannerData.toString())
  }
}
