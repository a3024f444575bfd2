package com.ralnemex.plugin_scale

import android.hardware.input.InputManagerGlobal
import android.view.InputEvent
import android.view.KeyEvent
import android.view.KeyEvent.*
import com.ralnemex.quokkapos.App
import com.ralnemex.quokkapos.Reply
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputManagerGlobal

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScalePluginTest.Input::class])
class ScalePluginTest {
    @Implements(InputManagerGlobal::class)
    class Input : ShadowInputManagerGlobal() {
        @Implementation
        fun injectInputEvent(e: InputEvent, mode: Int): Boolean = keys.add((e as KeyEvent).action to e.keyCode)
    }

    companion object { val keys = CopyOnWriteArrayList<Pair<Int, Int>>() }

    private val ch = "com.ralnemex.plugin_scale"
    private val args = mapOf("baudRate" to 9600, "stopBits" to 1, "dataBits" to 8, "parity" to 0, "flowCtrl" to 0)

    private fun await(app: App, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { app.idle(); Thread.sleep(10) }
    }

    private fun reads(app: App) = app.received.filter { it.second.method == "read" }.joinToString("") { it.second.arguments as String }

    private fun type(app: App, text: String, vararg codes: Int) {
        keys.clear()
        assertEquals(true, app.call(ch, "simulateKeyboardInput", mapOf("text" to text)))
        await(app) { keys.lastOrNull() == ACTION_UP to KEYCODE_ENTER }
        assertEquals((codes.toList() + KEYCODE_ENTER).flatMap { listOf(ACTION_DOWN to it, ACTION_UP to it) }, keys)
    }

    @Test
    fun scaleReadsAndWritesThroughThePort() {
        val app = App()
        val nodes = File("/proc/tty/drivers").readLines().map { it.trim().split(Regex("\\s+")) }.filter { it.last() == "serial" }
            .flatMap { d -> File(d[1]).let { p -> p.parentFile.listFiles().orEmpty().filter { it.name.startsWith(p.name) }.map { it.path } } }
        assertEquals(nodes.toSet(), (app.call(ch, "getPorts") as List<*>).toSet())
        val socat = ProcessBuilder("socat", "-d", "-d", "-T", "20", "pty,raw,echo=0", "pty,raw,echo=0").start()
        try {
            val err = socat.errorStream.bufferedReader()
            val (port, peer) = generateSequence { err.readLine() }.mapNotNull { Regex("PTY is (\\S+)").find(it)?.groupValues?.get(1) }.take(2).toList()
            assertEquals(true, app.call(ch, "connect", args + ("port" to port)))
            FileOutputStream(peer).use { it.write(byteArrayOf(1, 0x2A, -1)) }
            await(app) { reads(app) == "012AFF" }
            assertEquals("012AFF", reads(app))
            assertEquals(true, app.call(ch, "write", mapOf("cmd" to "1B40")))
            FileInputStream(peer).use { line ->
                await(app) { line.available() >= 2 }
                assertEquals(listOf(0x1B, 0x40), listOf(line.read(), line.read()))
            }
            assertEquals(true, app.call(ch, "close"))
            assertTrue(Thread.getAllStackTraces().values.none { s -> s.any { it.className.startsWith("tp.xmaihh") } })
        } finally { socat.destroy() }
    }

    @Test
    fun missingPortAndWriteBeforeConnectFail() {
        val app = App()
        assertTrue(app.call(ch, "write", mapOf("cmd" to "1B40")) is Reply.Error)
        assertEquals(false, app.call(ch, "connect", args + ("port" to "/dev/no-such-port")))
    }

    @Test
    fun keyboardInputReachesInputInjection() =
        type(App(), "12.5 kg", KEYCODE_1, KEYCODE_2, KEYCODE_PERIOD, KEYCODE_5, KEYCODE_SPACE, KEYCODE_K, KEYCODE_G)

    @Test
    fun keyMappingAndMissingText() {
        val app = App()
        type(app, "A0-z9,é!", KEYCODE_A, KEYCODE_0, KEYCODE_MINUS, KEYCODE_Z, KEYCODE_9, KEYCODE_COMMA)
        assertEquals(Reply.Error("INVALID_ARGUMENT", "Text parameter is required"), app.call(ch, "simulateKeyboardInput", mapOf<String, Any>()))
    }
}
