/*
 * Runs a foreground service whose shown work is keeping an ongoing, low-priority notification that
 * names the local HTTP server's port. start puts the port into an intent extra and starts the
 * service, using the foreground form on Android 8.0 and later. onStartCommand then reads the
 * extra, creates the notification channel when the API level needs one, and promotes the service
 * with startForeground. stop simply asks Android to stop the service.
 */
package com.ralnemex.quokkapos

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

class ServerNodeForegroundService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, which Android passes when it recreates a sticky service, and a missing
        // extra both give DEFAULT_PORT, 9005.
        val port = intent?.getIntExtra(EXTRA_PORT, DEFAULT_PORT) ?: DEFAULT_PORT
        ensureChannel()
        val notification = buildNotification(port)
        // Runs on every start command, which satisfies the startForegroundService requirement. A
        // repeated start with a new port rebuilds the notification under the same ID.
        startForeground(NOTIFICATION_ID, notification)
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent case handled above.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun ensureChannel() {
        // Notification channels exist only from API 26. Creating a channel again with an existing
        // ID is allowed and updates its name and description.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val ch = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = CHANNEL_DESC
            setShowBadge(false)
        }
        nm.createNotificationChannel(ch)
    }

    private fun buildNotification(port: Int): Notification {
        val pm = packageManager
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent.
        val pendingFlags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        // Tapping the notification opens the app's launch activity, as returned by the package
        // manager.
        val contentIntent = PendingIntent.getActivity(this, 0, pm.getLaunchIntentForPackage(packageName), pendingFlags)

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.server_node_foreground_title))
            .setContentText(getString(R.string.server_node_foreground_text, port))
            .setSmallIcon(R.mipmap.icon_app_go)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "ziipos_server_node_http"
        private const val CHANNEL_NAME = "Sample POS HTTP service"
        private const val CHANNEL_DESC = "Local HTTP API when device acts as server"
        /**
         * The fixed ID means repeated startForeground calls replace one notification rather than
         * adding new ones.
         */
        private const val NOTIFICATION_ID = 195_271
        /**
         * Used both by the channel when Dart sends no usable port and by onStartCommand when the
         * extra is absent.
         */
        const val DEFAULT_PORT = 9005

        const val EXTRA_PORT = "port"

        fun start(context: Context, port: Int) {
            val i = Intent(context, ServerNodeForegroundService::class.java).apply {
                putExtra(EXTRA_PORT, port)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i)
            } else {
                context.startService(i)
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ServerNodeForegroundService::class.java))
        }
    }
}
