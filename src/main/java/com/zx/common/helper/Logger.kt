package com.zx.common.helper

/**
 * Adapter handed to Log2.setAdapter; DelegatingLogger implements it by forwarding to a LogWriter.
 */
interface Logger {

    /**
     * Write a log to the [Logger].
     *
     * @param priority see [android.util.Log]
     * @param type see [android.util.Log]
     * @param message the content of the log.
     */
    fun write(priority: Int, type: String?, message: String)

    /**
     * Check if target [priority] loggable or not.
     *
     * @param priority see [android.util.Log]
     * @param type see [android.util.Log]
     */
    fun isLoggable(priority: Int, type: String?): Boolean
}
