/*
 * Holds swappable JSON functions: until setStringifier and setParser are called, toJson returns
 * toString() and both fromJson methods return null.
 */
package com.zx.common.utils

import java.lang.reflect.Type

/**
 * Json
 */
object JsonHelper {
    private var stringifier: (Any?) -> String = ToStringFunction
    private var parser: (String?, Type) -> Any? = NullTypeParser

    @JvmStatic
    fun setStringifier(value: (Any?) -> String) {
        stringifier = value
    }

    @JvmStatic
    fun setParser(value: (String?, Type) -> Any?) {
        parser = value
    }

    @JvmStatic
    fun toJson(o: Any?): String =
            try {
                stringifier(o)
            } catch (e: Throwable) {
                // A failing stringifier does not propagate; the object's own toString() is
                // returned instead.
                o.toString()
            }

    @JvmStatic
    fun <T> fromJsonClass(s: String?, clazz: Class<T>): T? = parser(s, clazz) as? T

    @JvmStatic
    fun <T> fromJsonType(s: String?, type: Type): T? = parser(s, type) as? T

    private object ToStringFunction : (Any?) -> String {
        override fun invoke(p1: Any?): String = p1.toString()
    }

    private object NullTypeParser : (String?, Type) -> Any? {
        override fun invoke(p1: String?, p2: Type): Any? = null
    }
}
