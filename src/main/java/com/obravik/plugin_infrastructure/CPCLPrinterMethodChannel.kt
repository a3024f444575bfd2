/*
 * Bridges a Flutter method channel to the cpcl PrinterHelper library, so Dart code can open a
 * Bluetooth printer and build labels one command at a time. configureChannel installs a single
 * handler that switches on the method name, reads the named arguments and calls a private wrapper.
 * Most wrappers turn the numbers into decimal strings, which is the form PrinterHelper takes them
 * in. No connection handle is kept here, so every call acts on whatever connection PrinterHelper
 * holds. Only connect, sendData, disconnect, checkConnection and getCommand answer with a computed
 * value; every other command answers a fixed true.
 */
package com.obravik.plugin_infrastructure

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cpcl.PrinterHelper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object CPCLPrinterMethodChannel {

    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/printer_cpcl"

    /**
     * Calling configureChannel again replaces this with a new channel and handler on the given
     * messenger.
     */
    private var methodChannel: MethodChannel? = null


    fun configureChannel(messenger: BinaryMessenger, context: Context){
        methodChannel = MethodChannel(messenger, CHANNEL_NAME).apply{
            // Every argument is read with !!, so a call missing a key throws NullPointerException
            // inside the handler instead of answering through result.error.
            setMethodCallHandler { call, result ->
                when(call.method){
                    "connect" -> {
                        // Only the exact type "BT" opens a connection; any other type answers
                        // notImplemented and never reaches PrinterHelper.
                        val type = call.argument<String>("type")!!
                        if(type == "BT") {
                            val mac = call.argument<String>("address")!!
                            println("Connecting to CPCL BT Printer $mac")
                            result.success(connectBT(context, mac))
                        } else {
                            result.notImplemented()
                        }
                    }
                    "sendData" -> {
                        val data = call.argument<List<Int>>("data")!!
                        // Each Int keeps only its low eight bits, so 200 becomes the byte -56 and
                        // 256 becomes 0; the Dart side is expected to send values in 0..255.
                        val byteArray = data.map { it.toByte() }.toByteArray()
                        result.success(sendData(byteArray))
                    }
                    "alignment" -> {
                        alignment(call.argument<String>("align")!!)
                        result.success(true)
                    }
                    "setBold" -> {
                        setBold(call.argument<Int>("bold")!!)
                        result.success(true)
                    }
                    "setMag" -> {
                        setMag(call.argument<Int>("width")!!, call.argument<Int>("height")!!)
                        result.success(true)
                    }
                    "codePage" -> {
                        codePage(call.argument<String>("code")!!)
                        result.success(true)
                    }
                    "feed" -> {
                        feed(call.argument<String>("type")!!, call.argument<Int>("length")!!)
                        result.success(true)
                    }
                    "line" -> {
                        line(call.argument<Int>("x0")!!,
                             call.argument<Int>("y0")!!,
                             call.argument<Int>("x1")!!,
                             call.argument<Int>("y1")!!,
                             call.argument<Int>("width")!!)
                        result.success(true)
                    }

                    "printText" -> {
                        printText(call.argument<String>("text")!!,
                                call.argument<Int>("font")!!,
                                call.argument<Int>("x")!!,
                                call.argument<Int>("y")!!)
                        result.success(true)
                    }
                    "rowLineGap" -> {
                        rowLineGap(call.argument<Int>("rows")!!)
                        result.success(true)
                    }
                    "rowSetLp" -> {
                        rowSetLp(call.argument<Int>("font")!!,
                                call.argument<Int>("size")!!,
                                call.argument<Int>("spacing")!!)
                        result.success(true)
                    }
                    "rowSetBold" -> {
                        rowSetBold(call.argument<Int>("bold")!!)
                        result.success(true)
                    }
                    "rowSetX" -> {
                        rowSetX(call.argument<Int>("x")!!)
                        result.success(true)
                    }
                    "printRowData" -> {
                        printRowData(call.argument<String>("text")!!)
                        result.success(true)
                    }
                    "printBarcode" -> {
                        // The Dart keys map onto differently named parameters: width to density,
                        // undertext to addToCode, number to hricode, size to f and offset to
                        // hricode_bc.
                        printBarcode(
                            call.argument<String>("type")!!,
                            call.argument<String>("data")!!,
                            call.argument<Int>("width")!!,
                            call.argument<Int>("ratio")!!,
                            call.argument<Int>("height")!!,
                            call.argument<Int>("x")!!,
                            call.argument<Int>("y")!!,
                            call.argument<Boolean>("undertext")!!,
                            call.argument<Int>("number")!!,
                            call.argument<Int>("size")!!,
                            call.argument<Int>("offset")!!
                        )
                        result.success(true)
                    }
                    "printImage" -> {
                        // The image arrives as encoded file bytes that BitmapFactory decodes here;
                        // the Dart "type" key is passed on as printImage's nWidth.
                        val img = call.argument<ByteArray>("img")!!
                        printImage(
                            BitmapFactory.decodeByteArray(img, 0, img.size),
                            call.argument<Int>("x")!!,
                            call.argument<Int>("y")!!,
                            call.argument<Int>("type")!!,
                            call.argument<Int>("compressType")!!,
                            call.argument<Int>("light")!!
                        )
                        result.success(true)
                    }
                    "goToNextLabel" -> {
                        goToNextLabel()
                        result.success(true)
                    }
                    "disconnect" -> {
                        // Answers with whatever portClose returns, without turning it into a
                        // Boolean.
                        result.success(disconnect())
                    }

                    "checkConnection" -> {
                        result.success(isConnected())
                    }
                    "setPageArea" -> {
                        setPageArea(
                            call.argument<Int>("offset")!!,
                            call.argument<Int>("horizontal")!!,
                            call.argument<Int>("vertical")!!,
                            call.argument<Int>("height")!!,
                            call.argument<Int>("qty")!!
                        )
                        result.success(true)
                    }

                    "print" -> {
                        // Inside this object the call resolves to the private print() below, which
                        // sends PrinterHelper.Print, not to Kotlin's standard print.
                        print()
                        result.success(true)
                    }
                    "getCommand" -> {
                        result.success(getCommand())
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Only a status of 0 reads as connected; every other status code answers false.
     */
    private fun isConnected() =
        PrinterHelper.getstatus() == 0

    private fun disconnect() =
        PrinterHelper.portClose()

    /**
     * True only when portOpenBT returns 0; any other return code is reported to Dart as a failed
     * connection.
     */
    private fun connectBT(context: Context, mac: String) =
        PrinterHelper.portOpenBT(context, mac) == 0

    private fun setLineGap(lf: Int) =
        PrinterHelper.SetSp(lf.toString()) != -1

    /**
     * Every return other than -1 counts as written, so the result is false only when WriteData
     * returns -1.
     */
    private fun sendData(data: ByteArray) =
        PrinterHelper.WriteData(data) != -1

    /**
     * The same code string goes to Country and is stored in LanguageEncode, so both settings
     * change together.
     */
    private fun codePage(code: String) {
        PrinterHelper.Country(code)
        PrinterHelper.LanguageEncode = code
    }

    /**
     * Only the exact lowercase strings "center" and "right" change the alignment; anything else,
     * such as "Center" or "left", falls back to LEFT.
     */
    private fun alignment(textAlign: String) {
        var align = PrinterHelper.LEFT
        if (textAlign == "center") {
            align = PrinterHelper.CENTER
        } else if (textAlign == "right") {
            align = PrinterHelper.RIGHT
        }
        PrinterHelper.Align(align)
    }

    private fun setBold(bold: Int) {
        PrinterHelper.SetBold(bold.toString())
    }

    private fun setMag(w: Int, h: Int) {
        PrinterHelper.SetMag(w.toString(), h.toString())
    }

    /**
     * "post" calls Postfeed and "prev" calls Prefeed; an unknown type also falls back to Prefeed.
     * ReverseFeed is the only one of the three that takes the length as an Int rather than a
     * string.
     */
    private fun feed(type: String, len: Int) {
        when (type) {
            "post" -> {
                PrinterHelper.Postfeed(len.toString())
            }
            "prev" -> {
                PrinterHelper.Prefeed(len.toString())
            }
            "reverse" -> {
                PrinterHelper.ReverseFeed(len)
            }
            else -> {
                PrinterHelper.Prefeed(len.toString())
            }
        }
    }
    private fun goToNextLabel() {
        PrinterHelper.Form()
    }
    private fun line(xStart: Int, yStart: Int, xEnd: Int, yEnd: Int, width: Int) {
        PrinterHelper.Line(
                xStart.toString(),
                yStart.toString(),
                xEnd.toString(),
                yEnd.toString(),
                width.toString()
        )
    }

    private fun printText(text: String, font: Int, x: Int, y: Int) {
        // The third argument is fixed at "0", so Dart cannot set it; font and coordinates go out
        // as decimal strings, e.g. x 40 as "40".
        PrinterHelper.Text(PrinterHelper.TEXT, font.toString(), "0", x.toString(), y.toString(), text)
    }
    private fun rowLineGap(rows: Int) {
        PrinterHelper.Setlf(rows.toString())
    }
    /**
     * The Dart key "spacing" arrives here as lineWidth.
     */
    private fun rowSetLp(font: Int, size: Int, lineWidth: Int) {
        PrinterHelper.Setlp(font.toString(), size.toString(), lineWidth.toString())
    }
    private fun rowSetBold(bold: Int) {
        PrinterHelper.RowSetBold(bold.toString())
    }
    private fun rowSetX(x: Int) {
        PrinterHelper.RowSetX(x.toString())
    }
    private fun printRowData(str: String) {
        // Appends CR LF after the text, so a string that already ends in a line break gets a
        // second one, e.g. "A\r\n" goes out as "A\r\n\r\n".
        PrinterHelper.PrintData("$str\r\n")
    }

    private fun printBarcode(
            type: String,
            data: String,
            density: Int,
            ratio: Int,
            height: Int,
            x: Int,
            y: Int,
            addToCode: Boolean,
            hricode: Int,
            f: Int,
            hricode_bc: Int
    ) {
        PrinterHelper.Barcode(
                PrinterHelper.BARCODE,
                type,
                density.toString(),
                ratio.toString(),
                height.toString(),
                x.toString(),
                y.toString(),
                addToCode,
                hricode.toString(),
                f.toString(),
                hricode_bc.toString(),
                data
        )
    }

    /**
     * The values are passed through as Ints, unlike most wrappers here, which convert to strings.
     */
    private fun printImage(bitmap: Bitmap, startX: Int, startY: Int, nWidth: Int, nMode: Int,nThreshold: Int) {
        PrinterHelper.printBitmapCPCL(bitmap,startX,startY,nWidth,nMode,nThreshold)
    }

    /**
     * The five values go out as decimal strings in the order offset, horizontal, vertical, height,
     * qty; for example, qty 2 is sent as "2".
     */
    private fun setPageArea(offset: Int, horizontal: Int, vertical: Int, height: Int, qty: Int) {
        PrinterHelper.printAreaSize(offset.toString(),horizontal.toString(),vertical.toString(),height.toString(),qty.toString())
    }
    private fun print() {

        PrinterHelper.Print()
    }

    /**
     * Returns PrinterHelper.g as it is; the Flutter standard codec delivers the list to Dart with
     * each ByteArray as a Uint8List.
     */
    private fun getCommand(): ArrayList<ByteArray> = PrinterHelper.g

}
