/*
 * Formats log calls and writes them at their level under the tag "Log2". Each level method goes
 * through log, which checks the logger's isLoggable, formats the message with its arguments, adds
 * a throwable's stack trace and writes the result. logJson and logXml indent their input by two
 * spaces and log it at debug level. If the input does not parse, they log it unchanged.
 */
package com.zx.common.helper

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.StringReader
import java.io.StringWriter
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

/**
 * Log2's tree: formats each entry and hands it to the adapter, logcat through DelegatingLogger
 * until Log2.setAdapter sets another.
 */
class DefaultLogTree : LogTree {

    private var adapter: Logger? = null

    override fun setAdapter(logger: Logger) {
        adapter = logger
    }

    override fun d(message: String?, vararg args: Any?) = log(Log.DEBUG, null, message, args)

    override fun error(t: Throwable?, message: String?, vararg args: Any?) = log(Log.ERROR, t, message, args)

    override fun v(message: String?, vararg args: Any?) = log(Log.VERBOSE, null, message, args)

    override fun w(message: String?, vararg args: Any?) = log(Log.WARN, null, message, args)

    override fun info(message: String?, vararg args: Any?) = log(Log.INFO, null, message, args)

    override fun logJson(json: String?) {
        val text = json?.trim()
        if (text.isNullOrEmpty()) return d("Empty/Null json content")
        val pretty = runCatching {
            // A leading "[" is parsed as an array and anything else as an object; {"a":1} becomes
            // three lines, with "a" indented two spaces.
            if (text.startsWith("[")) JSONArray(text).toString(2) else JSONObject(text).toString(2)
        }.getOrElse { text }
        d(pretty)
    }

    override fun logXml(xml: String?) {
        if (xml.isNullOrEmpty()) return d("Empty/Null xml content")
        val pretty = runCatching {
            val out = StringWriter()
            TransformerFactory.newInstance().newTransformer().apply {
                setOutputProperty(OutputKeys.INDENT, "yes")
                setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
            }.transform(StreamSource(StringReader(xml)), StreamResult(out))
            out.toString()
        }.getOrElse { xml }
        d(pretty)
    }

    private fun log(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
        // A DelegatingLogger is made on first use and kept, unless setAdapter has already put
        // another logger in place.
        val logger = adapter ?: DelegatingLogger().also { adapter = it }
        // Checked before any formatting, so a filtered-out entry costs neither formatting nor a
        // stack trace.
        if (!logger.isLoggable(priority, TAG)) return
        // Formatting happens only when arguments are given, so "100%" with no arguments is written
        // as it stands; a null message becomes empty text.
        var text = if (message != null && args.isNotEmpty()) String.format(message, *args) else message ?: ""
        if (t != null) text = "$text\n${TextChecks.getStackTraceString(t)}"
        logger.write(priority, TAG, text)
    }

    private companion object {
        const val TAG = "Log2"
    }
}
