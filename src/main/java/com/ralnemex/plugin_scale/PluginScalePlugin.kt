/*
 * Lets a Flutter app list serial devices, open one port with settings chosen in Dart, send hex
 * commands to it, receive what it sends back, and type text into the app as key presses. Calls
 * from Dart arrive in onMethodCall. Each connect replaces serialHelper with a new subclass whose
 * onDataReceived pushes each received chunk back to Dart as a "read" call on the same channel.
 * That push runs on the UI thread of the attached activity. isOpen holds the result of the last
 * open and decides whether close, connect and engine detach close the port.
 */
package com.ralnemex.plugin_scale

import android.app.Activity
import android.app.Instrumentation
import android.view.KeyEvent
import android_serialport_api.SerialPortFinder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean
import tp.xmaihh.serialport.utils.ByteUtil

/**
 * Bridges the "com.ralnemex.plugin_scale" channel to a single serial port helper and to simulated key
 * presses. Results always go back to Dart as values, never as thrown errors.
 */
class PluginScalePlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    /**
     * Set when an activity attaches and left unchanged by the empty detach callbacks;
     * onDataReceived needs it to reach the UI thread.
     */
    private lateinit var activity: Activity
    private var serialPortFinder: SerialPortFinder? = null
    private lateinit var serialHelper: SerialHelper
    /**
     * Copied from serialHelper.isOpen right after each open; no other line here assigns it.
     */
    private var isOpen = false

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.ralnemex.plugin_scale")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPorts" -> {
                // A new finder is made on every call, and the answer is its device path array
                // turned into a List.
                serialPortFinder = SerialPortFinder()
                val devices: Array<String> = serialPortFinder!!.allDevicesPath
                result.success(devices.toList())
            }

            "connect" -> {
                val port: String? = call.argument("port")
                val baudRate: Int? = call.argument("baudRate")
                val stopBits: Int? = call.argument("stopBits")
                val dataBits: Int? = call.argument("dataBits")
                val parity: Int? = call.argument("parity")
                val flowCtrl: Int? = call.argument("flowCtrl")
                // Every connect closes the last helper's port and builds a new helper in its place.
                // A missing baudRate, stopBits, dataBits, parity or flowCtrl argument throws here,
                // before the port is opened.
                if (isOpen) serialHelper.close()
                // The anonymous subclass captures this plugin, so received data always goes out
                // through the current channel and activity; port is passed on as is, even when
                // null.
                serialHelper = object : SerialHelper(port, baudRate!!) {
                    override fun onDataReceived(comBean: ComBean) {
                        // Data arrives off the main thread, and Flutter channel calls must be made
                        // on the platform thread, so the hex text is sent from runOnUiThread.
                        activity.runOnUiThread {
                            val rec: String = ByteUtil.ByteArrToHex(comBean.bRec)
                            println("Data from SCALE:$rec")
                            channel.invokeMethod("read", rec)
                        }
                    }
                }
                serialHelper.setStopBits(stopBits!!)
                serialHelper.setDataBits(dataBits!!)
                serialHelper.setParity(parity!!)
                serialHelper.setFlowCon(flowCtrl!!)
                serialHelper.open()
                // Dart is answered with the open state the helper reports after open(), as a value
                // rather than an error.
                isOpen = serialHelper.isOpen
                println("Scale Port Open Status:$isOpen")
                result.success(isOpen)
            }

            "close" -> {
                println("Scale Port Status:$isOpen")
                // The answer is true whether or not a port was open.
                if (isOpen) {
                    serialHelper.close()
                }
                result.success(true)
            }

            "write" -> {
                val cmd: String? = call.argument("cmd")
                println("Write Cmd:$cmd")
                // cmd is handed to the helper as hex text, and the answer is true once sendHex
                // returns.
                serialHelper.sendHex(cmd)
                result.success(true)
            }
            
            "simulateKeyboardInput" -> {
                val text: String? = call.argument("text")
                if (text != null) {
                    simulateKeyboardInput(text)
                    result.success(true)
                } else {
                    result.error("INVALID_ARGUMENT", "Text parameter is required", null)
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Detaching from the engine also closes the port when the last open succeeded.
        if (isOpen) serialHelper.close()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    /**
     * These callbacks leave the activity field as it was.
     */
    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }
    

    
  
    /**
     * Returns at once because the key presses run on a new thread: Instrumentation's synchronous
     * key sends wait for each event and cannot run on the main thread. Exceptions inside that
     * thread are only printed, and Dart has already been answered with true.
     */
    private fun simulateKeyboardInput(text: String) {
        try {
            Thread {
                try {
                    val instr = Instrumentation()
                    
                    for (c in text) {
                        // Convert character to KeyEvent code
                        val keyCode: Int? = when {
                            // Digit keycodes are consecutive from KEYCODE_0, so '7' maps to
                            // KEYCODE_0 + 7, which is KEYCODE_7.
                            c.isDigit() -> KeyEvent.KEYCODE_0 + (c - '0')
                            c.isLetter() -> {
                                val lower = Character.toLowerCase(c)
                                // Letters outside a..z are skipped without delay
                                if (lower !in 'a'..'z') continue
                                // 'B' lowers to 'b' and maps to KEYCODE_A + 1, which is KEYCODE_B;
                                // shift is never pressed, so case is lost.
                                KeyEvent.KEYCODE_A + (lower - 'a')
                            }
                            c == ' ' -> KeyEvent.KEYCODE_SPACE
                            c == '-' -> KeyEvent.KEYCODE_MINUS
                            c == '.' -> KeyEvent.KEYCODE_PERIOD
                            c == ',' -> KeyEvent.KEYCODE_COMMA
                            else -> null
                            
                        }
                        // Unmapped characters such as '/' send nothing but still wait 10 ms below.
                        if (keyCode != null) {
                            instr.sendKeyDownUpSync(keyCode)
                        }
                        Thread.sleep(10) // 添加短暂的延迟
                    }
                    // Enter always follows, even for empty text; "12.5" sends 1, 2, period, 5 and
                    // then Enter, with four 10 ms waits.
                    instr.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: Exception) {
            // This outer catch only covers creating and starting the thread.
            e.printStackTrace()
        }
    }
}
