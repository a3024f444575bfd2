package com.obravik.plugin_infrastructure

import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Color
import com.ralnemex.quokkapos.App
import com.ralnemex.quokkapos.Reply
import java.io.ByteArrayOutputStream
import java.io.PipedInputStream
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A bonded printer with Bluetooth on, and the app connected to it; answers the socket's sink. */
internal fun connectPrinter(app: App, channel: String): PipedInputStream {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    shadowOf(adapter).setEnabled(true)
    val device = adapter.getRemoteDevice("00:11:22:33:44:55")
    shadowOf(adapter).setBondedDevices(setOf(device))
    assertEquals(true, app.call(channel, "connect", mapOf("type" to "BT", "address" to device.address)))
    assertEquals(true, app.call(channel, "checkConnection"))
    val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    return shadowOf(device.createRfcommSocketToServiceRecord(uuid)).outputStreamSink
}

/** PNG bytes of a 9x2 image, black at (0,0), (8,0) and (1,1), white elsewhere. */
internal fun png(): ByteArray {
    val bitmap = Bitmap.createBitmap(9, 2, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.WHITE)
    for ((x, y) in listOf(0 to 0, 8 to 0, 1 to 1)) bitmap.setPixel(x, y, Color.BLACK)
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

@RunWith(RobolectricTestRunner::class)
class EscPrinterTest {
    private val ch = "com.obravik.plugin_infrastructure/printer_esc"
    private val app = App()
    private val sink = connectPrinter(app, ch)

    /** Sends the call, checks it answered true and answers the bytes it wrote, in hex. */
    private fun sent(method: String, args: Map<String, Any>? = null): String {
        assertEquals(method, true, app.call(ch, method, args))
        return sink.readNBytes(sink.available()).joinToString(" ") { "%02X".format(it) }
    }

    @Test
    fun printsOverBluetooth() {
        val calls = listOf(
            Triple("printInitialize", null, "1B 40"),
            Triple("alignment", mapOf("align" to 1), "1B 61 01"),
            Triple("fontA", null, "1B 4D 00"),
            Triple("fontB", null, "1B 4D 01"),
            Triple("codePage", mapOf("code" to 16), "1B 74 10"),
            Triple("charSet", mapOf("code" to 15), "1B 52 0F"),
            Triple("printText", mapOf("text" to "Hi", "align" to 1, "attr" to 8, "size" to 17),
                "1B 61 01 1B 21 08 1D 21 11 48 69"),
            Triple("printBarcode", mapOf("type" to 69, "data" to "AB", "width" to 2, "height" to 80,
                "position" to 2, "align" to 1), "1B 61 01 1D 48 02 1D 77 02 1D 68 50 1D 6B 45 02 41 42"),
            Triple("printImage", mapOf("img" to png(), "halftoneType" to 0, "scaleMode" to 0, "dpi" to 203),
                "1D 76 30 00 02 00 02 00 80 80 40 00"),
            Triple("sendData", mapOf("data" to listOf(27, 64, 255)), "1B 40 FF"),
            Triple("goToNextLabel", null, "1D 0C"),
            Triple("pageMode", null, "1B 4C"),
            Triple("setPageArea", mapOf("x" to 0, "y" to 8, "w" to 384, "h" to 300), "1B 57 00 00 08 00 80 01 2C 01"),
            Triple("pagePrintDirection", mapOf("direction" to 1), "1B 54 01"),
            Triple("pagePosition", mapOf("x" to 10, "y" to 300), "1B 24 0A 00 1D 24 2C 01"),
            Triple("clearPagePrintAreaData", null, "18"),
            Triple("printAndReturnStandardMode", null, "0C"),
        )
        for ((method, args, bytes) in calls) assertEquals(method, bytes, sent(method, args))
        assertEquals(true, app.call(ch, "disconnect"))
        assertEquals(false, app.call(ch, "checkConnection"))
        assertEquals("", sent("printInitialize"))
        assertEquals(Reply.NotImplemented, app.call(ch, "connect", mapOf("type" to "USB")))
    }

    @Test
    fun setLanguageSwitchesCharacterSetAndEncoding() {
        val text = mapOf("text" to "中", "align" to 0, "attr" to 0, "size" to 0)
        assertEquals("1B 52 00", sent("setLanguage", mapOf("lang" to "zh-HK")))
        assertEquals("1B 61 00 1B 21 00 1D 21 00 A4 A4", sent("printText", text))
        assertEquals("1B 52 1A 1B 1C 26 20 56 31 20 73 65 74 76 61 6C 20 22 74 68 61 69 5F 6D 6F 64 65 22 20 22 31 " +
            "22 0D 0A 1B 61 00 1B 21 00 1D 21 00 C0 D2 C9 D2 E4 B7 C2 0A", sent("setLanguage", mapOf("lang" to "thai")))
        assertEquals("1B 52 00", sent("setLanguage", mapOf("lang" to "en")))
        assertEquals("1B 61 00 1B 21 00 1D 21 00 D6 D0", sent("printText", text))
    }

    @Test
    fun feedByLinesDistanceOrOneLine() {
        assertEquals("1B 64 03", sent("feed", mapOf("type" to "lines", "length" to 3)))
        assertEquals("1B 4A 18", sent("feed", mapOf("type" to "distance", "length" to 24.9)))
        assertEquals("0A", sent("feed", mapOf("type" to "other", "length" to 5)))
    }

    @Test
    fun missingArgumentAnswersErrorAndChannelGoesOn() {
        assertTrue(app.call(ch, "printText", mapOf("align" to 0, "attr" to 0, "size" to 0)) is Reply.Error)
        assertEquals("1B 40", sent("printInitialize"))
    }
}
