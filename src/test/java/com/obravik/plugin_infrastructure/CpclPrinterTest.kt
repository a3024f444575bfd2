package com.obravik.plugin_infrastructure

import com.ralnemex.quokkapos.App
import com.ralnemex.quokkapos.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpclPrinterTest {
    private val ch = "com.obravik.plugin_infrastructure/printer_cpcl"
    private val app = App()
    private val sink = connectPrinter(app, ch)

    /** Sends the call, checks it answered true and answers the bytes it wrote, one char a byte. */
    private fun sent(method: String, args: Map<String, Any>? = null): String {
        assertEquals(method, true, app.call(ch, method, args))
        return String(sink.readNBytes(sink.available()), Charsets.ISO_8859_1)
    }

    @Test
    fun printsLabelOverBluetooth() {
        sent("print")
        val calls = listOf(
            Triple("setPageArea", mapOf("offset" to 0, "horizontal" to 200, "vertical" to 200, "height" to 400, "qty" to 1),
                "! 0 200 200 400 1\r\n"),
            Triple("setBold", mapOf("bold" to 1), "SETBOLD 1\r\n"),
            Triple("setMag", mapOf("width" to 2, "height" to 3), "SETMAG 2 3\r\n"),
            Triple("codePage", mapOf("code" to "BIG5"), "COUNTRY BIG5\r\n"),
            Triple("line", mapOf("x0" to 0, "y0" to 5, "x1" to 300, "y1" to 5, "width" to 2), "LINE 0 5 300 5 2\r\n"),
            Triple("printText", mapOf("text" to "中", "font" to 4, "x" to 10, "y" to 20), "TEXT 4 0 10 20 \u00a4\u00a4\r\n"),
            Triple("printImage", mapOf("img" to png(), "x" to 10, "y" to 20, "type" to 0, "compressType" to 0, "light" to 128),
                "EG 2 2 10 20 80804000\r\n"),
            Triple("rowLineGap", mapOf("rows" to 30), "! U1 SETLF 30\r\n"),
            Triple("rowSetLp", mapOf("font" to 7, "size" to 0, "spacing" to 24), "! U1 SETLP 7 0 24\r\n"),
            Triple("rowSetBold", mapOf("bold" to 2), "! U1 SETBOLD 2\r\n"),
            Triple("rowSetX", mapOf("x" to 40), "! U1 X 40\r\n"),
            Triple("printRowData", mapOf("text" to "Row"), "Row\r\n"),
            Triple("goToNextLabel", null, "FORM\r\n"),
            Triple("print", null, "PRINT\r\n"),
        )
        val label = calls.map { (method, args, text) -> sent(method, args).also { assertEquals(method, text, it) } }
        val command = app.call(ch, "getCommand") as List<*>
        assertEquals(label, command.map { String(it as ByteArray, Charsets.ISO_8859_1) })
        assertEquals("\u001b@", sent("sendData", mapOf("data" to listOf(27, 64))))
        assertEquals(true, app.call(ch, "disconnect"))
        assertEquals(false, app.call(ch, "checkConnection"))
        assertEquals(false, app.call(ch, "sendData", mapOf("data" to listOf(27, 64))))
        assertEquals(Reply.NotImplemented, app.call(ch, "connect", mapOf("type" to "WIFI")))
    }

    @Test
    fun barcodeTextOnlyWhenUndertext() {
        val args = mapOf("type" to "128", "data" to "A1", "width" to 1, "ratio" to 1, "height" to 50, "x" to 0,
            "y" to 9, "number" to 7, "size" to 0, "offset" to 5)
        assertEquals("BARCODE-TEXT 7 0 5\r\nBARCODE 128 1 1 50 0 9 A1\r\nBARCODE-TEXT OFF\r\n",
            sent("printBarcode", args + ("undertext" to true)))
        assertEquals("BARCODE 128 1 1 50 0 9 A1\r\n", sent("printBarcode", args + ("undertext" to false)))
    }

    @Test
    fun alignmentFallsBackToLeft() {
        for ((align, text) in listOf("center" to "CENTER", "right" to "RIGHT", "middle" to "LEFT"))
            assertEquals(text + "\r\n", sent("alignment", mapOf("align" to align)))
    }

    @Test
    fun feedTypesAndMissingLength() {
        for ((type, text) in listOf("post" to "POSTFEED", "prev" to "PREFEED", "reverse" to "REVERSE-FEED", "up" to "PREFEED"))
            assertEquals(text + " 16\r\n", sent("feed", mapOf("type" to type, "length" to 16)))
        assertTrue(app.call(ch, "feed", mapOf("type" to "post")) is Reply.Error)
        assertEquals("POSTFEED 8\r\n", sent("feed", mapOf("type" to "post", "length" to 8)))
    }
}
