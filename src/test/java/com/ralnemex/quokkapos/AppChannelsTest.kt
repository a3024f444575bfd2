package com.ralnemex.quokkapos

import android.Manifest
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import java.util.Timer
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class AppChannelsTest {
    private val bt = "com.ralnemex.BluetoothDeviceClassicService"
    private val guard = "com.ralnemex.GoServerGuard"
    private val node = "com.ralnemex.ServerNodeForeground"
    private val guarded = "com.ralnemex.whiteshark"
    private val application = shadowOf(RuntimeEnvironment.getApplication())

    private fun bluetooth(on: Boolean): App {
        application.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        adapter.setEnabled(on)
        adapter.setBondedDevices(setOf("00:11:22:33:44:55", "66:77:88:99:AA:BB").map {
            ShadowBluetoothDevice.newInstance(it).also { d -> shadowOf(d).setName("P$it") }
        }.toSet())
        return App()
    }

    private fun socketBytes(n: Int): ByteArray {
        val socket = ReflectionHelpers.getStaticField<BluetoothSocket>(BluetoothMethodChannel::class.java, "mBluetoothSocket")
        return ByteArray(n).also { shadowOf(socket).outputStreamSink.read(it) }
    }

    private fun launched() = application.nextStartedActivity?.component?.packageName

    @Test
    fun listsPairedDevices() {
        val app = bluetooth(true)
        val devices = setOf(
            mapOf("name" to "P00:11:22:33:44:55", "address" to "00:11:22:33:44:55"),
            mapOf("name" to "P66:77:88:99:AA:BB", "address" to "66:77:88:99:AA:BB")
        )
        assertEquals(devices, (app.call("com.obravik.plugin_infrastructure/bt", "paired") as List<*>).toSet())
        assertEquals(devices, (app.call(bt, "getDeviceList") as List<*>).toSet())
    }

    @Test
    fun printsOverBluetoothClassic() {
        val app = bluetooth(true)
        val job = arrayListOf(27, 64, 65, 10)
        assertEquals(true, app.call(bt, "BluetoothDeviceClassicInit"))
        assertEquals(true, app.call(bt, "connectDevice", mapOf("blueAddress" to "00:11:22:33:44:55")))
        assertEquals(true, app.call(bt, "writeDataToDevice", job))
        assertTrue("written off the main thread", app.answeredLater)
        assertArrayEquals(byteArrayOf(27, 64, 65, 10), socketBytes(4))
        assertEquals(true, app.call(bt, "disconnectDevice"))
        assertEquals(true, app.call(bt, "writeDataToDevice", job))
        assertArrayEquals(byteArrayOf(27, 64, 65, 10), socketBytes(4))
    }

    @Test
    fun guardsTheServerApp() {
        val app = App()
        val main = ComponentName(guarded, "$guarded.Main")
        shadowOf(app.activity.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        assertEquals(true, app.call(guard, "startGoService"))
        val intent = application.nextStartedActivity
        assertEquals(guarded, intent.component?.packageName)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(emptyList<String>(), app.call(guard, "getServiceList"))
        assertEquals(guarded, launched())
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(guarded, "$guarded.ServerService") }
        shadowOf(app.activity.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        assertEquals(listOf("$guarded.ServerService"), app.call(guard, "getServiceList"))
        assertNull(launched())
        shadowOf(app.activity.getSystemService(ActivityManager::class.java)).setServices(emptyList())
        assertEquals(true, app.call(guard, "startListener"))
        var checked = launched()
        for (i in 1..100) if (checked == null) { Thread.sleep(50); checked = launched() }
        assertEquals(guarded, checked)
        assertEquals(true, app.call(guard, "cancelListener"))
        val timer = ReflectionHelpers.getStaticField<Timer>(GoServerGuardChannel::class.java, "timer")
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }

    @Test
    fun runsTheServerNodeInTheForeground() {
        val app = App()
        assertEquals(true, app.call(node, "start", mapOf("port" to 9100)))
        val intent = application.nextStartedService
        assertEquals(9100, intent.getIntExtra("port", 0))
        val service = Robolectric.buildService(ServerNodeForegroundService::class.java).withIntent(intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertTrue(shadowOf(notification).contentText.contains("9100"))
        assertEquals(R.mipmap.icon_app_go, notification.smallIcon.resId)
        assertEquals(true, app.call(node, "stop"))
        assertEquals(intent.component, application.nextStoppedService.component)
    }

    @Test
    fun errorAndFallbackBranches() {
        val app = bluetooth(false)
        for ((channel, method) in listOf("com.obravik.plugin_infrastructure/bt" to "paired", bt to "getDeviceList"))
            assertEquals("400", (app.call(channel, method) as Reply.Error).code)
        assertEquals(false, app.call(guard, "startGoService"))
        assertNull(launched())
        assertEquals(true, app.call(node, "start"))
        assertEquals(9005, application.nextStartedService.getIntExtra("port", 0))
    }
}
