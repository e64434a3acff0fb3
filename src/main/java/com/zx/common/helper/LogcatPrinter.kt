/*
 * Writes each log line to Android logcat through Log.println, using the tag "NO_TAG" when type is
 * null.
 */
package com.zx.common.helper

import android.util.Log

class LogcatPrinter : LogPrinter, LogWriter {

    companion object {

        private var defaultTag = "NO_TAG"
    }

    override fun write(priority: Int, type: String?, message: String) {
        TextChecks.checkNotNull(message)
        var realType = type
        realType = realType ?: defaultTag
        Log.println(priority, realType, message)
    }
}
