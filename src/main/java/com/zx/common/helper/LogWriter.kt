package com.zx.common.helper

/**
 * Sink that DelegatingLogger forwards every entry to, resolved from ServiceRegistry.
 */
interface LogWriter {

    /**
     * Write a log.
     *
     * @param priority see [android.util.Log]
     * @param type see [android.util.Log]
     * @param message the content of the log.
     */
    fun write(priority: Int, type: String?, message: String)
}
