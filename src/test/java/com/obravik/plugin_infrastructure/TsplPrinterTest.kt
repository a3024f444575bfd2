package com.obravik.plugin_infrastructure

import android.graphics.Bitmap
import android.graphics.Color
import com.ralnemex.quokkapos.App
import com.ralnemex.quokkapos.Reply
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TsplPrinterTest {
    private val app = App()

    private fun call(method: String, args: Map<String, Any>? = null) =
        app.call("com.obravik.plugin_infrastructure/printer_tspl", method, args)

    private fun command() = call("getCommand") as ByteArray

    private fun png(): ByteArray {
        val bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        bitmap.setPixel(0, 0, Color.BLACK)
        bitmap.setPixel(9, 1, Color.BLACK)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun labelCallsBuildTheTsplLines() {
        val steps = listOf(
            "cleanCommand" to null, "size" to mapOf("width" to 40, "height" to 30), "gap" to mapOf("gap" to 2),
            "speed" to mapOf("speed" to 4), "density" to mapOf("density" to 8), "cls" to null,
            "text" to mapOf("xMulti" to 2, "yMulti" to 2, "rotation" to 90, "x" to 10, "y" to 20, "content" to "价格 5"),
            "barCode" to mapOf("codeType" to "CODE128", "readable" to true, "narrow" to 2, "wide" to 4,
                "rotation" to 0, "x" to 10, "y" to 60, "content" to "12345", "height" to 50),
            "qrCode" to mapOf("cellWidth" to 4, "x" to 200, "y" to 20, "rotation" to 180, "content" to "A1"),
            "bar" to mapOf("x" to 1, "y" to 2, "width" to 300, "height" to 3),
            "box" to mapOf("x" to 5, "y" to 6, "endX" to 310, "endY" to 230, "linThickness" to 2),
            "image" to mapOf("image" to png(), "x" to 5, "y" to 6), "selfTest" to null,
            "print" to mapOf("copies" to 2)
        )
        for ((method, args) in steps) assertEquals(method, true, call(method, args))
        fun text(s: String) = s.replace("\n", "\r\n").toByteArray(charset("GB18030"))
        val bitmap = byteArrayOf(0x7F, -1, -1, -65)
        assertArrayEquals(text("SIZE 40 mm,30 mm\nGAP 2 mm,0 mm\nSPEED 4\nDENSITY 8\nCLS\n" +
            "TEXT 10,20,\"TSS24.BF2\",90,2,2,\"价格 5\"\nBARCODE 10,60,\"128\",50,1,0,2,4,\"12345\"\n" +
            "QRCODE 200,20,M,4,A,180,\"A1\"\nBAR 1,2,300,3\nBOX 5,6,310,230,2\nBITMAP 5,6,2,2,0,") + bitmap +
            text("\nSELFTEST\nPRINT 1,2\n"), command())
        call("cleanCommand")
        assertEquals(0, command().size)
    }

    @Test
    fun unknownNamedValuesAnswerErrorsAndOnlyBtConnects() {
        call("cleanCommand")
        assertTrue(call("speed", mapOf("speed" to 99)) is Reply.Error)
        val text = mapOf("xMulti" to 1, "yMulti" to 1, "x" to 0, "y" to 0, "content" to "a")
        assertTrue(call("text", text + ("rotation" to 45)) is Reply.Error)
        assertEquals(true, call("text", text + ("rotation" to 270)))
        assertArrayEquals("TEXT 0,0,\"TSS24.BF2\",270,1,1,\"a\"\r\n".toByteArray(), command())
        assertEquals(Reply.NotImplemented, call("connect", mapOf("type" to "USB")))
        assertEquals(true, call("connect", mapOf("type" to "BT")))
    }
}
