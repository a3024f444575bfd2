package com.ralnemex.quokkapos

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What a call answered when it did not succeed with a value. */
sealed class Reply {
    data class Error(val code: String, val message: String?) : Reply()
    object NotImplemented : Reply()
    object None : Reply()
}

/** MainActivity started as the host starts it, and the Dart side of its engine. */
class App {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = activity.flutterEngine.dartExecutor
    /** Calls the platform side sent to Dart, as channel to call. */
    val received = mutableListOf<Pair<String, MethodCall>>()

    init {
        dart.setDartReceiver { channel, call -> received += channel to call }
    }

    /** Whether the last call answered only after its handler returned, from another thread. */
    var answeredLater = false

    /** Sends a call as Dart does and answers the value, or a [Reply] when there is none. */
    fun call(channel: String, method: String, args: Any? = null): Any? {
        var reply: Any? = Reply.None
        val handled = dart.callFromDart(channel, MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = Reply.Error(errorCode, errorMessage)
            }
            override fun notImplemented() { reply = Reply.NotImplemented }
        })
        check(handled) { "no handler on $channel" }
        answeredLater = reply == Reply.None
        for (i in 1..500) if (reply == Reply.None) { Thread.sleep(10); idle() }
        return reply
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
