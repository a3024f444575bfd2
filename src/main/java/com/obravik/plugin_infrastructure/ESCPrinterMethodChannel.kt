/*
 * Bridges a Flutter method channel to the HPRT ESC printer helper. configureChannel registers one
 * handler that matches each incoming method name, reads its arguments with non-null assertions,
 * and forwards them to a private wrapper that calls the helper statically. Most branches reply
 * true once the wrapper returns, whatever the helper reported; connect, checkConnection and
 * disconnect instead reply with the helper's own result. Printer state lives in the static helper
 * rather than here, and connectBT is the only place the helper is constructed with the context.
 * Unknown methods and non-BT connect types get notImplemented.
 */
package com.obravik.plugin_infrastructure

import HPRTAndroidSDK.HPRTPrinterHelper
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object ESCPrinterMethodChannel {
    /**
     * The Dart side must open a MethodChannel with this exact name to reach the handler below.
     */
    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/printer_esc"
    /**
     * Kept only to hold the registered handler; calling configureChannel again replaces it with a
     * new channel on the same name.
     */
    private var methodChannel: MethodChannel? = null

    fun configureChannel(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, CHANNEL_NAME)

        // A missing argument makes its !! throw inside the handler, so the Dart call ends with an
        // error instead of a normal reply.
        methodChannel!!.setMethodCallHandler { call, result ->
            when (call.method) {
                "connect" -> {
                    // Only the value BT is handled; any other type falls to notImplemented without
                    // touching the printer.
                    val type = call.argument<String>("type")!!
                    if (type == "BT") {
                        println("Connecting to BT Printer")
                        // Replies true only when PortOpen returned 0, false for any other code.
                        result.success(connectBT(context, call.argument<String>("address")!!))
                    } else
                    {
                        result.notImplemented()
                    }
                   
                }
                "sendData" -> {
                    val data = call.argument<List<Int>>("data")!!
                    // The Dart side sends bytes as a list of ints; toByte keeps the low 8 bits, so
                    // 255 becomes -1, which is still the byte 0xFF, and 256 becomes 0.
                    sendData(data.map { it.toByte() }.toByteArray())
                    result.success(true)
                }
                "setLanguage" -> {
                    val lang = call.argument<String>("lang")!!
                    setLanguage(lang)
                    result.success(true)
                }
                "printText" -> {
                    val text = call.argument<String>("text")!!
                    val align = call.argument<Int>("align")!!
                    val attr = call.argument<Int>("attr")!!
                    val size = call.argument<Int>("size")!!
                    printText(text, align, attr, size)
                    result.success(true)
                }
                "feed" -> {
                    val type = call.argument<String>("type")!!                    
                    // Read as Number so either an Int or a Long from the codec is accepted; feed
                    // narrows it differently per type.
                    val length = call.argument<Number>("length")!!
                    feed(type, length)
                    result.success(true)
                }
                "printImage" -> {
                    val imgBytes = call.argument<ByteArray>("img")!!
                    val halftoneType = call.argument<Int>("halftoneType")!!
                    val scaleMode = call.argument<Int>("scaleMode")!!
                    val dpi = call.argument<Int>("dpi")!!
                    // Decodes encoded image bytes, in any format BitmapFactory reads, into a
                    // Bitmap before printing.
                    val img = android.graphics.BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
                    // halftoneType and scaleMode are narrowed to their low 8 bits; dpi is passed
                    // as a full Int.
                    printImage(img,halftoneType.toByte(), scaleMode.toByte(), dpi)
                    result.success(true)
                }
                "goToNextLabel" -> {
                    goToNextLabel()
                    result.success(true)
                }
                "printBarcode" -> {
                    val type = call.argument<Int>("type")!!
                    val data = call.argument<String>("data")!!
                    val width = call.argument<Int>("width")!!
                    val height = call.argument<Int>("height")!!
                    val position = call.argument<Int>("position")!!
                    val align = call.argument<Int>("align")!!
                    printBarcode(type, data, width, height, position, align)
                    result.success(true)
                }
                "codePage" -> {
                    val code = call.argument<Int>("code")!!
                    codePage(code)
                    result.success(true)
                }
                "charSet" -> {
                    val code = call.argument<Int>("code")!!
                    charSet(code)
                    result.success(true)
                }
                "languageEncode" -> {
                    val code = call.argument<String>("code")!!
                    languageEncode(code)
                    result.success(true)
                }
                "checkConnection" -> {
                    // Unlike the command branches, this and disconnect reply with the helper's
                    // result rather than a fixed true.
                    result.success(isConnected())
                }
                "disconnect" -> {
                    result.success(disconnect())
                }
                "alignment" -> {
                    val align = call.argument<Int>("align")!!
                    alignment(align)
                    result.success(true)
                }
                "fontA" -> {
                    fontA()
                    result.success(true)
                }
                "fontB" -> {
                    fontB()
                    result.success(true)
                }
                "pageMode" -> {
                    // The page-mode branches each forward one call and keep no state, so the Dart
                    // side alone decides the order of pageMode, setPageArea, pagePosition and
                    // printAndReturnStandardMode.
                    pageMode()
                    result.success(true)
                }
                "setPageArea" -> {
                    val x = call.argument<Int>("x")!!
                    val y = call.argument<Int>("y")!!
                    val w = call.argument<Int>("w")!!
                    val h = call.argument<Int>("h")!!
                    setPageArea(x, y, w, h)
                    result.success(true)
                }
                "clearPagePrintAreaData" -> {
                    clearPagePrintAreaData()
                    result.success(true)
                }
                "pagePrintDirection" -> {
                    val direction = call.argument<Int>("direction")!!
                    pagePrintDirection(direction)
                    result.success(true)
                }
                "pagePosition" -> {
                    val x = call.argument<Int>("x")!!
                    val y = call.argument<Int>("y")!!
                    pagePosition(x, y)
                    result.success(true)
                }
                "printAndReturnStandardMode" -> {
                    printAndReturnStandardMode()
                    result.success(true)
                }
                "printInitialize" -> {
                    printInitialize()
                    result.success(true)
                }

                else -> result.notImplemented()
            }
        }
    }

   
    
    /**
     * Comparing with true yields a plain Boolean for the reply even if IsOpened is seen as a
     * nullable platform type.
     */
    private fun isConnected() = HPRTPrinterHelper.IsOpened() == true

    /**
     * Returns PortClose's value unchanged, so the Dart side receives whatever the helper reports.
     */
    private fun disconnect() = HPRTPrinterHelper.PortClose()

    private fun connectBT(context: Context, address: String) : Boolean {
        // The created instance is not stored; every later printer call goes through the helper's
        // static methods.
        HPRTPrinterHelper(context, "HM-E300")
        // The port string is Bluetooth, followed by the address, e.g. Bluetooth,00:11:22:33:44:55;
        // success means a return of 0.
        return HPRTPrinterHelper.PortOpen("Bluetooth," + address) == 0
    }

     private fun setLineSpace(lineSpace: Byte) {
       HPRTPrinterHelper.SetTextLineSpace(lineSpace)
    }
    
    private fun fontA() {
       HPRTPrinterHelper.SelectCharacterFont(0.toByte())
    }

    private fun fontB() {
       HPRTPrinterHelper.SelectCharacterFont(1.toByte())
    }

    private fun sendData(data: ByteArray)
    {
        println(data.toString())
        HPRTPrinterHelper.WriteData(data)
    }

    private fun codePage(code: Int) {
        HPRTPrinterHelper.setCodePage(code)
    }

    private fun languageEncode(code: String) {
        // Writes the helper's shared encoding field, which stays in effect for later calls until
        // setLanguage or another languageEncode overwrites it.
        HPRTPrinterHelper.LanguageEncode = code
    }

    private fun charSet(code: Int) {
        // Narrowed to a byte, so only the low 8 bits of the code reach SetCharacterSet.
        HPRTPrinterHelper.SetCharacterSet(code.toByte())
    }

    /**
     * Three cases: zh-HK selects character set 0 with big5; thai sets ISO8859-11, character set
     * 0x1A and sends a raw init sequence; any other value falls back to character set 0 with GBK.
     */
    private fun setLanguage(language: String) {
        if(language == "zh-HK")
        {
            HPRTPrinterHelper.SetCharacterSet(0x00)
            HPRTPrinterHelper.LanguageEncode = "big5"
        } else if (language == "thai")
        {
           HPRTPrinterHelper.LanguageEncode = "ISO8859-11"
           HPRTPrinterHelper.SetCharacterSet(0x1A.toByte())
           // Raw command bytes that switch the printer into Thai mode
           val initCmd = "1B 1C 26 20 56 31 20 73 65 74 76 61 6C 20 22 74 68 61 69 5F 6D 6F 64 65 22 20 22 31 22 0D 0A"
           // Each space-separated pair is parsed as one hex byte, keeping the string's order.
           val bytes = initCmd.split(' ').map { it.toInt(16).toByte() }
           HPRTPrinterHelper.WriteData(bytes.toByteArray())
           // Prints a fixed Thai line with zero align, attr and size, then feeds one line, so
           // every switch to thai also puts that line on the paper.
           HPRTPrinterHelper.PrintText("ภาษาไทย", 0, 0, 0)
           HPRTPrinterHelper.PrintAndLineFeed()
        } else
        {
            HPRTPrinterHelper.SetCharacterSet(0x00)
            HPRTPrinterHelper.LanguageEncode = "GBK"
        }
    }

    private fun alignment(align: Int) {
        HPRTPrinterHelper.SetJustification(align)
    }

    private fun cut(mode: Int, distance: Int?) {
        if(distance != null)
        {
             HPRTPrinterHelper.CutPaper(mode,distance)
        } else {
             HPRTPrinterHelper.CutPaper(mode)
        }
    }

    /**
     * lines passes length as a byte count to PrintAndFeedNLine, distance passes it as an Int to
     * PrintAndFeed, and any other type does a single PrintAndLineFeed and ignores length.
     */
    private fun feed(type: String,length: Number) {
        if(type == "lines")
        {
            // toByte keeps the low 8 bits, so a length of 300 becomes 44 lines.
            val result = HPRTPrinterHelper.PrintAndFeedNLine(length.toByte())
            // The helper's result is only logged; the channel still replies true.
            println("Feed lines ${length}: $result")
        }
        else if(type == "distance")
        {
            // Unlike the lines case, the full Int is passed here with no narrowing.
            val result = HPRTPrinterHelper.PrintAndFeed(length.toInt())
            println("Feed Distance ${length}: $result")
        } else
        {
            HPRTPrinterHelper.PrintAndLineFeed()
        }
    }

    private fun goToNextLabel() {
        HPRTPrinterHelper.GotoNextLabel()
    }

    private fun printText(text: String, align: Int, attr: Int, size: Int) {
        HPRTPrinterHelper.PrintText(text,align,attr,size)
    }

     private fun printBarcode(type:Int, data: String,width: Int, height: Int, position:Int, align:Int) {
         HPRTPrinterHelper.PrintBarCode(type,data,width,height,position,align)
     }

    private fun printQRCode(data: String,size: Int, errorLevel: Int, align: Int) {
        HPRTPrinterHelper.PrintQRCode(data,size,errorLevel,align)
     }

    private fun pageMode() {
        HPRTPrinterHelper.SelectPageMode()
     }

    private fun setPageArea(x: Int, y: Int, width: Int, height: Int) {
        HPRTPrinterHelper.SetPageModePrintArea(x, y, width, height)
     }

    private fun clearPagePrintAreaData() {
        HPRTPrinterHelper.ClearPageModePrintAreaData()
     }

    private fun pagePrintDirection(direction: Int) {
        HPRTPrinterHelper.SetPageModePrintDirection(direction)
     }

    private fun pagePosition(x: Int, y: Int) {
        HPRTPrinterHelper.SetPageModeAbsolutePosition(x, y)
     }

    private fun printAndReturnStandardMode() {
        HPRTPrinterHelper.PrintAndReturnStandardMode()
     }

    private fun printImage(img: android.graphics.Bitmap, halftoneType: Byte, scaleMode:Byte, dpi: Int) {
        HPRTPrinterHelper.PrintBitmap(img,halftoneType,scaleMode,dpi)
     }

     private fun printInitialize() {
        HPRTPrinterHelper.Initialize()
     }
}
