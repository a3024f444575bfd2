/*
 * Connects a Flutter app to one paired Bluetooth device over an RFCOMM socket and writes raw bytes
 * to it. configureChannel registers the handler, and getDeviceList answers on the main thread.
 * Connect, disconnect and write go through answerOffMain to a single worker thread and are
 * answered on the main thread. The object keeps one socket, the last address given to
 * connectDevice, the adapter and a retry count, all shared by these calls. Writes expect an
 * earlier connectDevice to have made the socket, and they reconnect to the same address when they
 * fail.
 */
package com.ralnemex.quokkapos

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors

object BluetoothMethodChannel {
    private val myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    private var mBluetoothSocket: BluetoothSocket? = null
    private const val CHANNEL_NAME = "com.ralnemex.BluetoothDeviceClassicService"
    private lateinit var methodChannel: MethodChannel
    /**
     * Set by each connectDevice call and reused by the reconnects inside sendData.
     */
    private var blueAddress = ""
    /**
     * Counts reconnects within one sendData chain and returns to 0 when the chain ends.
     */
    private var retryCount = 0
    /** Connects, disconnects and writes run here in call order, off the main thread. */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Results are posted through this handler because channel results must be sent on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    fun configureChannel(flutterEngine: FlutterEngine, context: Context) {
        methodChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "BluetoothDeviceClassicInit" -> {
                    result.success(true)
                }

                "getDeviceList" -> {
                    // Runs on the main thread; a null list means the adapter is off and becomes a
                    // "400" error.
                    val pairedDevices = getPairedPrinter(context)
                    if (pairedDevices == null) {
                        result.error(
                            "400",
                            "Fail to get paired bluetooth devices, please check your bluetooth switch",
                            ""
                        )
                        return@setMethodCallHandler
                    } else {
                        result.success(pairedDevices)
                    }
                }

                "connectDevice" -> {
                    // A missing blueAddress key becomes the text "null", which getRemoteDevice
                    // rejects with IllegalArgumentException; Dart receives that as an error.
                    blueAddress = (call.arguments as Map<*, *>)["blueAddress"].toString()
                    answerOffMain(result) {
                        connectDevice()
                        true
                    }
                }

                "disconnectDevice" -> {
                    answerOffMain(result) {
                        disconnectDevice()
                        true
                    }
                }

                "writeDataToDevice" -> {
                    // Each element must be an Int: 200 becomes the byte -56 and 256 becomes 0. A
                    // non-Int element throws here on the main thread, before any work reaches the
                    // worker.
                    val bytes = call.arguments as ArrayList<*>
                    val byteArray = ByteArray(bytes.size) {
                        (bytes[it] as Int).toByte()
                    }
                    // Dart gets sendData's Boolean, which is true once a write succeeds within the
                    // retries.
                    answerOffMain(result) { sendData(byteArray) }
                }

                else -> {
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Runs work on the worker and answers on the main thread: its value, or an error as the
     * channel answers a handler that throws.
     */
    private fun answerOffMain(result: MethodChannel.Result, work: () -> Any?) {
        worker.execute {
            // runCatching catches any Throwable from work, such as IllegalArgumentException from a
            // bad address, so it becomes error("error", its text) instead of escaping the worker.
            val answer = runCatching(work)
            mainHandler.post {
                answer.fold({ result.success(it) }, { result.error("error", it.toString(), null) })
            }
        }
    }

    private fun getPairedPrinter(context: Context): MutableList<Map<String, String>>? {
        val devicesList = mutableListOf<Map<String, String>>()
        // This also sets the adapter that sendData reads.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!mBluetoothAdapter.isEnabled) {
            println("Please turn on bluetooth")
            return null
        }
        // A null bonded-device set gives an empty list, not an error.
        mBluetoothAdapter.bondedDevices?.forEach {
            val name = it.name
            val address = it.address
            devicesList.add(mapOf("name" to name, "address" to address))
        }
        return devicesList
    }

    private fun connectDevice() {
        try {
            // Any earlier socket is closed first, so every call opens a new connection, even to
            // the same address; the check below is then always true.
            if (mBluetoothSocket != null) {
                mBluetoothSocket!!.close()
                mBluetoothSocket = null
            }
            if (mBluetoothSocket == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                val bluetoothDevice = mBluetoothAdapter.getRemoteDevice(blueAddress)
                mBluetoothSocket =
                    bluetoothDevice!!.createInsecureRfcommSocketToServiceRecord(myUUID)
                // Discovery is stopped before connecting because a running scan slows the
                // connection.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
                mBluetoothSocket!!.connect()
            }
        } catch (e: IOException) {
            // An IOException from close or connect is only printed, so connectDevice returns
            // normally and Dart gets true; the unconnected socket stays set, and a later write
            // goes through sendData's reconnects.
            e.printStackTrace()
        }
    }

    private fun disconnectDevice() {
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket?.close()
                mBluetoothSocket = null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when a write succeeds; on failure it reconnects and tries again, with up to 3
     * reconnects and 4 writes in all.
     */
    private fun sendData(bytes: ByteArray?): Boolean {
        var sendState = false
        if (mBluetoothAdapter.isEnabled) {
            if (mBluetoothAdapter.isDiscovering) mBluetoothAdapter.cancelDiscovery()
            if (mBluetoothSocket != null) {
                try {
                    mBluetoothSocket!!.outputStream.write(bytes)
                    sendState = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Example: two failed writes raise retryCount to 1 and then 2, the third write succeeds,
        // and the count returns to 0 with true. Four failures return false after 3 reconnects. An
        // adapter that is off also counts as a failure, so it still triggers the reconnects.
        if (!sendState && retryCount < 3) {
            retryCount++
            connectDevice()
            return sendData(bytes)
        }
        // Reset after a success and after the last retry, so each sendData chain starts at 0.
        retryCount = 0
        return sendState
    }
}
