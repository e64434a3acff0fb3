package com.zx.common.utils

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event hub: one [EventChannel] per key, which keeps the last value posted and hands it
 * to its observers. Local broadcasts are events of this hub as well.
 */
class AppEventHub private constructor() {

    private val channels = ConcurrentHashMap<String, EventChannel<*>>()

    /** The channel of [key], carrying values of [type]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): EventChannel<T> =
        channels.getOrPut(key) { EventChannel<T>() } as EventChannel<T>

    /** [with] under the name its listeners (of event_login, event_logout) call. */
    fun <T> channel(key: String, type: Class<T>): EventChannel<T> = with(key, type)

    /** Drops the channel of [key]: its last value and observers get no further events. */
    fun clear(key: String) {
        channels.remove(key)
    }

    /** A channel of the hub; [post] may be called from any thread. */
    class EventChannel<T> internal constructor() : MutableLiveData<T>() {
        fun post(value: T) {
            if (ThreadUtils.isMainThread()) setValue(value) else postValue(value)
        }
    }

    companion object {
        private val hub = AppEventHub()

        @JvmStatic
        fun get(): AppEventHub = hub
    }
}

/**
 * Removes [observer] from the event (local broadcast) [action].
 */
@Suppress("UNCHECKED_CAST")
fun unregisterReceiver(action: String, observer: androidx.lifecycle.Observer<*>) {
    AppEventHub.get().with(action, Any::class.java).removeObserver(observer as androidx.lifecycle.Observer<Any>)
}
