/*
 * A startup task with an empty run body that is not limited to the main process.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application

import com.zx.common.startup.task.StartupTask

internal class NoopStartupTask(private val app: Application) : StartupTask() {
    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun run() {

    }
}
