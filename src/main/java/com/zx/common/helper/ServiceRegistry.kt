package com.zx.common.helper

/**
 * Holds the services the logging classes look up: the container resolves the [LogWriter] that
 * DelegatingLogger writes to, logcat by default.
 */
class ServiceRegistry private constructor() {

    private val container = Container()

    fun getContainer(): Container = container

    class Container internal constructor() {
        @Volatile
        private var writer: LogWriter = LogcatPrinter()

        fun resolve(): Any = writer
    }

    companion object {
        @JvmStatic
        val instance: ServiceRegistry by lazy { ServiceRegistry() }
    }
}
