package com.zx.common.helper

/**
 * Output target with the same call shape as LogWriter; LogcatPrinter sends entries to logcat.
 */
interface LogPrinter {

    /**
     * Write a log.
     *
     * @param priority see [android.util.Log]
     * @param type see [android.util.Log]
     * @param message the content of the log.
     */
    fun write(priority: Int, type: String?, message: String)
}
