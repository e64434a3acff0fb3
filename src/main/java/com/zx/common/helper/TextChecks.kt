/*
 * Null-tolerant text helpers: emptiness and content equality for any CharSequence, a printed stack
 * trace as a string, and a null check.
 */
package com.zx.common.helper

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

object TextChecks {
    fun isEmpty(text: CharSequence?): Boolean {
        return text == null || text.length == 0
    }

    fun equals(first: CharSequence?, second: CharSequence?): Boolean {
        if (first === second) return true
        if (first == null || second == null) return false
        if (first.length != second.length) return false
        // Two Strings use String equality; other pairs are compared char by char, so a
        // StringBuilder equals a String with the same characters.
        if (first is String && second is String) return first == second
        for (i in 0 until first.length)
            if (first[i] != second[i]) return false
        return true
    }

    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) return ""
        // No stack trace when any cause in the chain is an UnknownHostException
        var t: Throwable? = tr
        while (t != null) {
            if (t is UnknownHostException) return ""
            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // The printed trace includes the chain of causes.
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    fun <T> checkNotNull(obj: T?): T {
        // Throws a NullPointerException with no message.
        if (obj == null) throw NullPointerException()
        return obj
    }
}
