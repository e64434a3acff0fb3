/*
 * Contract that Log2 forwards to: level methods taking a message with args, JSON and XML helpers,
 * and setAdapter to supply the Logger.
 */
package com.zx.common.helper

interface LogTree {

    fun setAdapter(logger: Logger)

    fun d(message: String?, vararg args: Any?)

    fun error(t: Throwable?, message: String?, vararg args: Any?)

    fun v(message: String?, vararg args: Any?)

    fun w(message: String?, vararg args: Any?)

    fun info(message: String?, vararg args: Any?)

    fun logJson(json: String?)

    fun logXml(xml: String?)
}
