/*
 * Logger that forwards every write to the LogWriter resolved from ServiceRegistry at construction,
 * and reports every priority as loggable.
 */
package com.zx.common.helper

class DelegatingLogger : Logger {

    private val writer: LogWriter = ServiceRegistry.instance.getContainer().resolve() as LogWriter

    override fun write(priority: Int, type: String?, message: String) {
        writer.write(priority, type, message)
    }

    override fun isLoggable(priority: Int, type: String?): Boolean {
        return true
    }
}
