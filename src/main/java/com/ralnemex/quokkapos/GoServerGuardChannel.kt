/*
 * Bridges a Flutter method channel to a watchdog that keeps an external app's service alive. Dart
 * calls start or stop a repeating timer, fetch running service class names, or launch the
 * configured package directly. Each timer tick and each service-list request runs checkService,
 * which scans running services for serviceName and launches packageName when it is absent. The
 * timer and both target names are shared state on this singleton.
 */
package com.ralnemex.quokkapos

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.util.Date
import java.util.Timer
import java.util.TimerTask

object GoServerGuardChannel {

    private const val CHANNEL_NAME = "com.ralnemex.GoServerGuard"
    private var methodChannel: MethodChannel? = null
    /**
     * A cancelled Timer cannot schedule again, so startListener swaps in a fresh instance instead
     * of reusing this one.
     */
    private var timer = Timer()
    var packageName = "com.ralnemex.whiteshark"
    /**
     * Matched exactly against each running service's full class name in checkService.
     */
    var serviceName = "com.ralnemex.whiteshark.ServerService"

    fun configureChannel(flutterEngine: FlutterEngine, context: Context) {
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME).apply {
            setMethodCallHandler { call, result ->
                when (call.method) {
                    "cancelListener" -> {
                        cancelListener(context)
                        result.success(true)
                    }
                    "startListener" -> {
                        startListener(context)
                        result.success(true)
                    }
                    "getServiceList" -> {
                        // This query also launches packageName when serviceName is not found among
                        // the running services.
                        result.success(checkService(context))
                    }
                    "startGoService" -> {
                        result.success(startAppWithPackageName(context, packageName))
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * 监听服务进程,判断服务是否存在,如果不存在,立刻拉起服务
     * 需要根据自身情况,开启服务,也能实现监听保活
     * */
    private fun startListener(mContext: Context) {
        // Cancelling first ensures that only one periodic check runs, even if startListener is
        // called repeatedly.
        timer.cancel()
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                checkService(mContext)
            }
        }
        // The first check runs immediately, then repeats on the timer's own thread every 30,000
        // ms, measured from the previous run.
        timer.schedule(task, Date(), 30 * 1000L)
    }


    /**
     * 取消监听服务
     * */
    private fun cancelListener(mContext: Context) {
        // The cancelled timer stays in place until the next startListener call replaces it.
        timer.cancel()
    }

    /**
     * 根据包名字,启动App
     *
     */
    private fun startAppWithPackageName(context: Context, packageName: String): Boolean {
        // Retrieve launch intent
        val launchIntent = context.packageManager.getLaunchIntentForPackage(
            packageName
        )
        if (launchIntent != null) {
            // Start app with single top flag, keeping the launch intent's new-task flag
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            //The package has an Activity associated with it for example clock.
            context.startActivity(launchIntent)
        } else {
            // A null launch intent means the package has no launchable activity, for example
            // because it is not installed.
            return false
        }
        return true
    }


    /**
     * 判断服务是否存活,且拉起服务
     *
     * @return 正在运行的服务类名列表
     */
    internal fun checkService(mContext: Context): List<String> {
        val result = ArrayList<String>()
        var isExist = false

        // From Android 8.0 on, this lists only the app's own services, unless it is a system app.
        val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // At most 100 services are returned.
        val serviceList = activityManager.getRunningServices(100)
        for (i in serviceList.indices) {
            result.add(serviceList[i].service.className)
            if (serviceList[i].service.className == serviceName) {
                isExist = true
            }
        }
        // The launch result is ignored, and the collected names are returned either way.
        if (!isExist) {
            startAppWithPackageName(mContext, packageName)
        }
        return result
    }
}
