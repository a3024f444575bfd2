package com.ys.rkapi.product

import android.app.Activity
import android.os.PowerManager
import android.os.SystemProperties
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class X301Test {
    @get:Rule val tmp = TemporaryFolder()
    private val ys = x301.INSTANCE
    private val app = RuntimeEnvironment.getApplication()

    private fun file(path: String, text: String? = null) =
        File(tmp.root, path).apply { parentFile!!.mkdirs(); text?.let { writeText(it) } }

    private fun prop(key: String) = SystemProperties.get(key)

    private fun reboots() = shadowOf(app.getSystemService(PowerManager::class.java)).timesRebooted

    @After fun clearRoot() { System.clearProperty("ys.sysfs.root") }

    @Test
    fun deviceFunctionsReachPropertiesFilesAndReceivers() {
        System.setProperty("ys.sysfs.root", tmp.root.path)
        ys.rotateScreen(app, "90")
        assertEquals("90", prop("persist.sys.displayrot"))
        assertEquals(1, reboots())
        ys.setSlideShowNavBar(app, true)
        assertTrue(ys.isSlideShowNavBarOpen)
        ys.setSlideShowNotificationBar(app, true)
        assertTrue(ys.isSlideShowNotificationBarOpen)
        ys.setSoftKeyboardHidden(false)
        assertEquals("1", prop("persist.sys.softkeyboard"))
        val light = file("sys/devices/platform/backlight/bl_en")
        ys.turnOnBackLight()
        assertTrue(ys.isBackLightOn)
        ys.turnOffBackLight()
        assertEquals("0", light.readText())
        assertFalse(ys.isBackLightOn)
        ys.changeScreenLight(app, 120)
        ys.setDormantInterval(app, 60000L)
        val (bright, dormant) = shadowOf(app).broadcastIntents
        assertEquals(listOf("com.ys.set_screen_bright", "com.ys.dormant_interval"), listOf(bright.action, dormant.action))
        assertEquals(listOf("com.ys.receiver", "com.ys.receiver"), listOf(bright.`package`, dormant.`package`))
        assertEquals(120, bright.getIntExtra("brightValue", 0))
        assertEquals(60000L, dormant.getLongExtra("time_interval", 0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ys.takeBrightness(activity)
        assertEquals("android.intent.action.SHOW_BRIGHTNESS_DIALOG", shadowOf(activity).nextStartedActivity.action)
        file("sys/class/thermal/thermal_zone0/temp", "45678\n")
        assertEquals(45, ys.cpuTemperature)
        val keys = file("sys/class/unifykeys/name").parentFile!!
        ys.setADBOpen(true)
        assertEquals(listOf("customer1_key", "1"), listOf(File(keys, "name").readText(), File(keys, "write").readText()))
        assertFalse(ys.silentInstallApk("/none.apk"))
        assertTrue(ys.silentInstallApk("/none.apk || true"))
        file("sys/devices/platform/misc_power_en/led_red", "0")
        assertEquals("/sys/devices/platform/misc_power_en/led_red", ys.ledPath)
    }

    @Test
    fun fallbackAndInvertedBranches() {
        System.setProperty("ys.sysfs.root", tmp.root.path)
        ys.rotateScreen(app, "45")
        assertEquals("0", prop("persist.sys.displayrot"))
        assertEquals(1, reboots())
        ys.setSlideShowNavBar(app, false)
        assertFalse(ys.isSlideShowNavBarOpen)
        ys.setSlideShowNotificationBar(app, false)
        assertEquals("1", prop(x301.PROP_SWIPE_NOTIFIBAR_LU))
        assertFalse(ys.isSlideShowNotificationBarOpen)
        ys.setSoftKeyboardHidden(true)
        assertEquals("0", prop("persist.sys.softkeyboard"))
        assertFalse(ys.getNavBarHideState(app))
        SystemProperties.set(x301.PROP_STATUSBAR_STATE_LU, "0")
        assertTrue(ys.getNavBarHideState(app))
        assertNull(ys.ledPath)
    }
}
