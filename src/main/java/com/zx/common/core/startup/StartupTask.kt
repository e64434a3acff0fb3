package com.zx.common.core.startup

/** The startup task type under the name some tasks use; one type with the dispatcher's. */
typealias StartupTask = com.zx.common.startup.task.StartupTask
