/*
 * Sets up the shared UtilsConfig helpers when the startup runner executes this task. It builds one
 * Gson instance and wires hooks so that analytics lifecycle calls, events and errors go to
 * MobclickAgent, toasts go through ToastCompat, logging goes through DelegatingLogger, and object
 * serialization goes through that Gson. Every other task in this package except FragmentInitTask
 * lists this class as a dependency.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent
import com.zx.common.core.startup.StartupTask
import com.zx.common.helper.DelegatingLogger
import com.zx.common.utils.UtilsConfig
import me.drakeet.support.toast.ToastCompat

class AnalyticsInitTask(private val application: Application) : StartupTask() {
    override fun isMainProcessOnly(): Boolean {
        return false
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun run() {
        // Nulls are written out and parsing is lenient, so the parser and the deserializer below
        // share one permissive Gson configuration.
        val gson = GsonBuilder().serializeNulls().enableComplexMapKeySerialization().disableHtmlEscaping()
            .disableInnerClassSerialization().serializeSpecialFloatingPointValues().setLenient().create()

        UtilsConfig.init(application)
            .setDebug(false)
            .setMockInitHandler { context -> MobclickAgent.onResume(context) }
            .setMockCleanHandler { context -> MobclickAgent.onPause(context) }
            .setToastMaker { context, text, duration -> ToastCompat.makeText(context, text, duration) }
            .setMockHandler { ctx, event -> MobclickAgent.onEvent(ctx, event) }
            .setMockErrorHandler { ctx, error -> MobclickAgent.reportError(ctx, error) }
            .setLogger { wrapper -> wrapper.setAdapter(DelegatingLogger()) }
            .setParser { `object` ->
                // lists are serialized with their runtime type
                if (`object` is List<*>) {
                    gson.toJson(`object`, TypeToken.get(`object`.javaClass).type)
                } else gson.toJson(`object`)
            }
            .setDeserializer { s, type -> gson.fromJson<Any?>(s, type) }
    }
}
