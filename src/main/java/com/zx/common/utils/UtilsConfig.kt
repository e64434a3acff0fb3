package com.zx.common.utils

import android.app.Application
import android.content.Context
import android.widget.Toast
import com.zx.common.helper.Log2
import java.lang.reflect.Type

/**
 * Sets the library up: [init] starts [ActivityStackManager] with the application and returns a
 * builder whose setters install, at once, the debug flag, the Mock handlers, the toast maker, the
 * JSON parser and stringifier of [JsonHelper] and the logger of [Log2].
 */
object UtilsConfig {

    @Volatile
    private var debug = false

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun init(app: Application): Builder {
        ActivityStackManager.init(app)
        return Builder
    }

    object Builder {
        fun setDebug(debug: Boolean) = apply { UtilsConfig.debug = debug }

        /** Called when a page resumes (Mock.mockResume). */
        fun setMockInitHandler(handler: (Context) -> Unit) = apply { resumeHandler = handler }

        /** Called when a page pauses (Mock.mockPause). */
        fun setMockCleanHandler(handler: (Context) -> Unit) = apply { pauseHandler = handler }

        fun setToastMaker(maker: (Context, CharSequence, Int) -> Toast?) = apply { registerToastMaker(maker) }

        /** Receives the events of Mock.mock(String). */
        fun setMockHandler(handler: (Context, String) -> Unit) = apply { eventHandler = handler }

        /** Receives the errors of Mock.mock(Throwable). */
        fun setMockErrorHandler(handler: (Context, Throwable) -> Unit) = apply { throwableHandler = handler }

        /** Gets the logger to set up, e.g. with its adapter. */
        fun setLogger(setup: (Log2) -> Unit) = apply { setup(Log2.instance) }

        /** Turns objects into JSON ([JsonHelper.toJson]). */
        fun setParser(stringifier: (Any?) -> String) = apply { JsonHelper.setStringifier(stringifier) }

        /** Turns JSON into objects of a type ([JsonHelper.fromJsonClass]/[JsonHelper.fromJsonType]). */
        fun setDeserializer(parser: (String?, Type) -> Any?) = apply { JsonHelper.setParser(parser) }
    }
}
