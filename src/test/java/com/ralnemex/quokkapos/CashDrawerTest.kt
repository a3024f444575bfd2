package com.ralnemex.quokkapos

import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CashDrawerTest {
    @get:Rule val tmp = TemporaryFolder()

    @After fun clearRoot() { System.clearProperty("ys.sysfs.root") }

    @Test
    fun drawerDrivesTheGpioPin() {
        val pin = File(tmp.root, "sys/class/gpio/gpio168").apply { mkdirs() }
        System.setProperty("ys.sysfs.root", tmp.root.path)
        val app = App()
        fun call(method: String, args: Any? = null) = app.call("com.ralnemex.CashDrawer", method, args)
        assertEquals(true, call("initCashDrawer", mapOf("gpio" to "168")))
        assertEquals("out", File(pin, "direction").readText())
        assertEquals(true, call("openCashDrawer"))
        assertEquals("1", File(pin, "value").readText())
        assertEquals(true, call("closeCashDrawer"))
        assertEquals("0", File(pin, "value").readText())
        assertEquals(true, call("initCashDrawer", mapOf("gpio" to "")))
        assertEquals(true, call("openCashDrawer"))
        assertEquals("1", File(pin, "value").readText())
        call("initCashDrawer", mapOf("gpio" to "170"))
        assertEquals(false, call("openCashDrawer"))
    }
}
