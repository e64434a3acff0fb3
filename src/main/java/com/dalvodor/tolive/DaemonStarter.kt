package com.dalvodor.tolive

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Keeps the app alive: starts the app's own keep-alive services, the services its manifest
 * declares for [ACTION_DAEMON]. Preparing finds them; starting starts each of them. This app
 * declares none, so there is nothing to start.
 */
object DaemonStarter {
    const val ACTION_DAEMON = "com.dalvodor.tolive.DAEMON"

    private var daemons: List<ComponentName>? = null

    /** Finds the keep-alive services, then starts them too unless [prepareOnly]. */
    @JvmStatic
    @JvmOverloads
    fun prepareAndStart(context: Context, prepareOnly: Boolean = true) {
        val intent = Intent(ACTION_DAEMON).setPackage(context.packageName)
        daemons = context.packageManager.queryIntentServices(intent, 0)
            .map { ComponentName(it.serviceInfo.packageName, it.serviceInfo.name) }
        if (!prepareOnly) startDaemon(context)
    }

    @JvmStatic
    fun startDaemon(context: Context) {
        val found = daemons ?: return prepareAndStart(context, false)
        found.forEach { context.startService(Intent(ACTION_DAEMON).setComponent(it)) }
    }
}
