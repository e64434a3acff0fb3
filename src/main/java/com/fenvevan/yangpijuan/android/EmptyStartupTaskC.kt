/*
 * A startup task that does no work in run. It reports async, not main-process-only, and lists
 * AnalyticsInitTask as its single dependency, matching EmptyStartupTask.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application
import com.zx.common.core.startup.StartupTask

class EmptyStartupTaskC(private val application: Application) : StartupTask() {
    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): MutableList<Class<out StartupTask?>?>? {
        return arrayListOf(
            AnalyticsInitTask::class.java
        )
    }

    override fun run() {
    }
}
