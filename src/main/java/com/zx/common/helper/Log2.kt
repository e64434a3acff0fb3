/*
 * Logging facade whose static methods pass each call to one DefaultLogTree held in the companion.
 * setAdapter, reached through instance, hands that shared tree a Logger.
 */
package com.zx.common.helper

class Log2 private constructor() {

    fun setAdapter(logger: Logger) {
        // Changes the shared tree, so it affects every caller of the static methods, not just this
        // instance.
        tree.setAdapter(TextChecks.checkNotNull(logger))
    }

    object LogFactory : () -> Log2 {

        override fun invoke(): Log2 {
            return create()
        }

        fun create(): Log2 {
            return Log2()
        }
    }

    companion object {

        /**
         * These values match android.util.Log's priority constants, VERBOSE 2 through ASSERT 7.
         */
        private var VERBOSE = 2

        private var DEBUG = 3

        private const val INFO = 4

        private var WARN = 5

        private var ERROR = 6

        private var ASSERT = 7

        /**
         * Built on the first access of instance; Kotlin's lazy is synchronized by default, so one
         * Log2 is shared.
         */
        private val lazyLogger: Lazy<Log2> = lazy(LogFactory)

        private var tree: LogTree = DefaultLogTree()

        val instance: Log2
            get() = lazyLogger.value

        val verbose: Int
            get() = VERBOSE

        val debug: Int
            get() = DEBUG

        val warn: Int
            get() = WARN

        val error: Int
            get() = ERROR

        val assert: Int
            get() = ASSERT

        fun d(message: String, vararg args: Any?) {
            tree.d(message, *args)
        }

        fun error(e: Throwable?, message: String, vararg args: Any?) {
            tree.error(e, message, *args)
        }

        fun v(message: String, vararg args: Any?) {
            tree.v(message, *args)
        }

        fun w(message: String, vararg args: Any?) {
            tree.w(message, *args)
        }

        fun info(message: String, vararg args: Any?) {
            tree.info(message, *args)
        }

        fun logJson(json: String?) {
            tree.logJson(json)
        }

        fun logXml(xml: String?) {
            tree.logXml(xml)
        }
    }
}
