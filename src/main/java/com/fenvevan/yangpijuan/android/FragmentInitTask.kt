/*
 * Installs the Fragmentation library's global configuration with debug off when the startup runner
 * executes this task. It overrides no dependency list and reports async and not main-process-only.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application
import com.zx.common.core.startup.StartupTask
import me.yokeyword.fragmentation.Fragmentation

class FragmentInitTask(private val application: Application) : StartupTask() {
    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun run() {
        Fragmentation.builder()
            .debug(false)
            .install()
    }
}
