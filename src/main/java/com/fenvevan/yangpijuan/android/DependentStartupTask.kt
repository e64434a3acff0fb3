/*
 * A startup task with an empty run body that lists AnalyticsInitTask as its only dependency and is
 * not limited to the main process.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application

import com.zx.common.startup.task.StartupTask

internal class DependentStartupTask(private val app: Application) : StartupTask() {
    override fun getDependencies(): List<Class<out StartupTask>> {
        return arrayListOf(AnalyticsInitTask::class.java)
    }

    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun run() {
    }
}
