package com.ralnemex.quokkapos

import android.media.ImageReader
import android.os.Binder
import android.webkit.TracingConfig
import androidx.transition.`ViewUtilsApi19$$ExternalSyntheticApiModelOutline1` as Outline
import io.flutter.embedding.android.FlutterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val channels = listOf(
        "com.ralnemex.BluetoothDeviceClassicService", "com.ralnemex.CashDrawer",
        "com.ralnemex.GoServerGuard", "com.ralnemex.ServerNodeForeground",
        "com.obravik.plugin_infrastructure/platform", "com.obravik.plugin_infrastructure/scanner",
        "com.obravik.plugin_infrastructure/built-in", "com.obravik.plugin_infrastructure/printer_esc",
        "com.obravik.plugin_infrastructure/printer_cpcl", "com.obravik.plugin_infrastructure/bt",
        "com.obravik.plugin_infrastructure/printer_tspl",
        "com.obravik.plugin_infrastructure/built-in-cashdrawer", "com.ralnemex.plugin_scale"
    )

    @Test
    fun startRegistersEveryChannel() {
        val app = App()
        for (channel in channels) assertEquals(channel, Reply.NotImplemented, app.call(channel, "noSuchMethod"))
    }

    @Test
    fun platformVersionIsTheRelease() {
        assertEquals("Android 15", App().call("com.obravik.plugin_infrastructure/platform", "getPlatformVersion"))
    }

    @Test
    fun wrappersMakeOrCallThePlatformObjects() {
        val activity = App().activity
        assertTrue(Outline.m(640, 480) is ImageReader.Builder)
        assertTrue(Outline.m("descriptor") is Binder)
        assertTrue(Outline.m() is TracingConfig.Builder)
        assertSame(activity.onBackInvokedDispatcher, Outline.m(activity))
        val view = FlutterView(activity)
        Outline.m(view, android.view.View.IMPORTANT_FOR_AUTOFILL_NO)
        assertEquals(android.view.View.IMPORTANT_FOR_AUTOFILL_NO, view.importantForAutofill)
        Outline.m_2(); Outline.`m$1`(); Outline.`m$2`()
    }
}
