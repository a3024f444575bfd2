package com.obravik.plugin_infrastructure

import com.histonepos.npsdk.bind.SmartService
import com.imin.library.IminSDKManager
import com.ralnemex.quokkapos.App
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BuiltInPrinterTest {
    private val channel = "com.obravik.plugin_infrastructure/built-in"
    private val job = mapOf("bytes" to listOf(27, 64, 72, 105, 10))

    @Test
    fun printsAndOpensTheCashBox() {
        val app = App()
        assertEquals(true, app.call(channel, "register"))
        app.idle()
        assertEquals("Connected Printer & Cashdrawer", ShadowToast.getTextOfLatestToast())
        assertEquals("WIDTH_MODE_58", SmartService.printerConfig.getString("WIDTH_MODE"))
        val before = SmartService.printed.size
        assertEquals(true, app.call(channel, "print", job))
        assertEquals(true, app.call(channel, "print", mapOf("bytes" to listOf(10))))
        assertArrayEquals(byteArrayOf(27, 64, 72, 105, 10), SmartService.printed[before])
        assertArrayEquals(byteArrayOf(10), SmartService.printed[before + 1])
        assertEquals(0, app.call(channel, "checkPrinterStatus"))
        assertEquals("Printer status: Printer available", ShadowToast.getTextOfLatestToast())
        assertEquals(true, app.call(channel, "openCashdrawer"))
        assertEquals(0, app.call(channel, "checkCashdrawerStatus"))
        assertEquals("Cashdrawer status: Opened", ShadowToast.getTextOfLatestToast())
        assertEquals(true, app.call(channel, "unregister"))
    }

    @Test
    fun failsBeforeRegisterAndAfterUnregister() {
        val app = App()
        val before = SmartService.printed.size
        assertEquals(false, app.call(channel, "print", job))
        assertEquals(true, app.call(channel, "register"))
        assertEquals(false, app.call(channel, "print", job))
        app.idle()
        assertEquals(true, app.call(channel, "unregister"))
        assertEquals(false, app.call(channel, "print", job))
        assertEquals(-3, app.call(channel, "checkPrinterStatus"))
        assertEquals(-1, app.call(channel, "checkCashdrawerStatus"))
        assertEquals(before, SmartService.printed.size)
    }

    @Test
    fun builtInCashdrawerOpens() {
        val before = IminSDKManager.openings
        assertEquals(true, App().call("com.obravik.plugin_infrastructure/built-in-cashdrawer", "open"))
        assertEquals(before + 1, IminSDKManager.openings)
    }
}
