package com.obravik.plugin_infrastructure

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.android.decode.BarcodeManager
import com.ralnemex.quokkapos.App
import com.sunmi.scanner.IScanInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import org.robolectric.util.ReflectionHelpers.getStaticField
import org.robolectric.util.ReflectionHelpers.setStaticField

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    private val ch = "com.obravik.plugin_infrastructure/scanner"

    private fun scans(app: App) = app.received.filter { it.first == ch }.map { it.second.method to it.second.arguments }

    private fun send(app: App, action: String, key: String, code: String) {
        app.activity.sendBroadcast(Intent(action).putExtra(key, code))
        app.idle()
    }

    private fun device(manufacturer: String, model: String, run: (App) -> Unit) {
        val was = Build.MANUFACTURER to Build.MODEL
        setStaticField(Build::class.java, "MANUFACTURER", manufacturer)
        setStaticField(Build::class.java, "MODEL", model)
        try {
            val app = App()
            try {
                assertEquals(true, app.call(ch, "register"))
                run(app)
            } finally { app.call(ch, "unregister") }
        } finally {
            setStaticField(Build::class.java, "MANUFACTURER", was.first)
            setStaticField(Build::class.java, "MODEL", was.second)
        }
    }

    @Test
    fun genericBroadcastArrivesAsScanned() = device(Build.MANUFACTURER, Build.MODEL) { app ->
        assertEquals(true, app.call(ch, "register"))
        send(app, "com.android.server.scannerservice.broadcast", "scannerdata", "ABC-123")
        app.call(ch, "unregister")
        send(app, "com.android.server.scannerservice.broadcast", "scannerdata", "LATE")
        assertEquals(listOf("scanned" to "ABC-123"), scans(app))
    }

    @Test
    fun deviceBranches() {
        val service = object : IScanInterface.Stub() {}
        val application = shadowOf(RuntimeEnvironment.getApplication())
        application.setComponentNameAndServiceForBindService(ComponentName("com.sunmi.scanner", "ScanService"), service)
        application.setBindServiceCallsOnServiceConnectedDirectly(true)
        device("SUNMI", "T2") { app ->
            assertSame(service, getStaticField(ScannerMethodChannel::class.java, "sunmiScanService"))
            send(app, "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED", "data", "S1")
            assertEquals(listOf("scanned" to "S1"), scans(app))
        }
        device("KTE", "SmartPDA") { app ->
            send(app, "com.kte.scan.result", "code", "K1")
            assertEquals(listOf("scanned" to "K1"), scans(app))
        }
        device("Urovo", "m82") { app ->
            val engine = getStaticField<BarcodeManager>(ScannerMethodChannel::class.java, "mBarcodeManager")
            engine.decode("M1")
            assertEquals(listOf("scanned" to "M1"), scans(app))
            app.call(ch, "unregister")
            assertEquals(listOf(false, emptyList<Any>(), true), listOf("decoding", "listeners", "released").map { getField<Any>(engine, it) })
        }
    }
}
