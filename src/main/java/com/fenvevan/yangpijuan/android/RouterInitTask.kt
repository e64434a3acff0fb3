/*
 * Startup task that initializes ARouter with the application; it is flagged asynchronous and is
 * not limited to the main process.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.zx.common.startup.task.StartupTask

/** ARouter初始化 */
internal class RouterInitTask(private val app: Application) : StartupTask() {
    override fun run() {
        ARouter.init(app)
    }

    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun isAsyncTask(): Boolean {
        return true
    }
}
