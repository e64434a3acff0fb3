/*
 * Same as EmptyStartupTask, except that it leaves isAsync at the StartupTask default. Its run is
 * empty and AnalyticsInitTask is its only dependency.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application
import com.zx.common.core.startup.StartupTask

class EmptyStartupTaskB(private val application: Application) : StartupTask() {
    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun getDependencies(): MutableList<Class<out StartupTask?>?>? {
        return arrayListOf(
            AnalyticsInitTask::class.java
        )
    }

    override fun run() {

    }
}
