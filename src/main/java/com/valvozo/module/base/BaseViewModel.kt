/*
 * A base ViewModel that routes toast and loading requests through one unbounded channel. The
 * coroutine started in init drains that channel into toastLiveData and loadingLiveData, unless the
 * matching enable flag is off. runAction wraps background work in a show/hide loading pair and
 * passes any failure to handle. onCleared closes the channel and removes the AppEventHub observers
 * recorded in observerMap. SaveStateDelegate keeps a property in savedState under its property
 * name and writes the default back when no value is stored.
 */
package com.valvozo.module.base

import android.app.Application
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.ExtensionsUtils.arrayMapOf
import com.zx.common.utils.AppEventHub
import java.util.Stack
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

abstract class BaseViewModel(application: Application, savedStateHandle: SavedStateHandle) : ScopedViewModel(application, savedStateHandle), RouteOwner {
    val observerMap: ArrayMap<String, Observer<*>> by lazy { arrayMapOf<String, Observer<*>>() }

    /**
     * With unlimited capacity, events sent before the collecting loop starts are buffered and then
     * drained in order.
     */
    private val eventChannel = Channel<Any>(Channel.UNLIMITED)

    private var hasInit = false

    open fun checkSaveState(saveState: Boolean) = saveState
    private var saveState: Boolean by SaveStateDelegate(false)
    /**
     * This runs before the init block sets saveState to true. It captures false on first creation,
     * or true when savedState already holds the key from an earlier instance.
     */
    private val saveStateEnabled = saveState
    /**
     * Lazy, so a subclass override of checkSaveState runs on first access rather than during base
     * construction.
     */
    val isSaveStateAllowed: Boolean by lazy { checkSaveState(saveStateEnabled) }

    // lifo
    private val pendingStack = Stack<Int>()

    var isLoadingEnabled = true
    var isToastEnabled = true

    init {
        saveState = true
        launchOnThisMain {
            // hasInit becomes true only once this coroutine runs, so earlier showToast calls take
            // the background send path.
            hasInit = true
            @Suppress("EXPERIMENTAL_API_USAGE")
            for (event in eventChannel) {
                when (event) {
                    is ToastAction -> {
                        if (isToastEnabled) {
                            toastLiveData.value = event
                        }
                    }
                    is LoadingAction -> {
                        if (isLoadingEnabled) {
                            loadingLiveData.value = event.isLoading
                        }
                    }
                }
            }
        }
    }

    val toastLiveData = MutableLiveData<ToastAction>()
    val loadingLiveData = MutableLiveData<Boolean>()

    override fun showToast(msg: CharSequence?, duration: Int, gravity: Int) {
        if (hasInit) {
            try {
                // If trySend is refused, a background coroutine retries with the suspending send,
                // and any exception here is swallowed.
                if (!eventChannel.trySend(ToastAction(msg, duration, gravity)).isSuccess) {
                    launchOnBackground { eventChannel.send(ToastAction(msg, duration, gravity)) }
                }
            } catch (t: Throwable) {
            }
        } else {
            launchOnBackground { eventChannel.send(ToastAction(msg, duration, gravity)) }
        }
    }

    suspend fun showLoading() {
        setLoadingState(true)
    }

    suspend fun hideLoading() {
        setLoadingState(false)
    }

    fun runAction(
        onFailure: suspend CoroutineScope.(Throwable) -> Boolean = { false },
        action: suspend CoroutineScope.() -> Unit
    ) {
        launchOnBackground {
            showLoading()
            // runCatching catches the failure, so hideLoading still runs after an error.
            val throwable = runCatching { action() }.exceptionOrNull()
            // onFailure returning true marks the error as handled; otherwise the throwable goes to
            // handle.
            if (throwable == null || !onFailure(throwable)) {
                throwable?.handle(this@BaseViewModel)
            }
            hideLoading()
        }
    }

    suspend fun setLoadingState(isLoading: Boolean) {
        try {
            // After onCleared closes the channel, send throws and the catch swallows it, so
            // loading changes then have no effect.
            eventChannel.send(LoadingAction(isLoading))
        } catch (t: Throwable) {
        }
    }

    override fun onCleared() {
        super.onCleared()
        eventChannel.close()
        if (observerMap.isEmpty()) return
        // Each key is the AppEventHub channel name and each value is its observer; iteration runs
        // over a copied list.
        for ((channel, observer) in observerMap.toList()) {
            @Suppress("UNCHECKED_CAST")
            AppEventHub.get().with(channel, Any::class.java).removeObserver(observer as Observer<Any>)
        }
        observerMap.clear()
    }

    fun <T> T.responseErrorHandle(
        intercept: (Throwable) -> Boolean = { false }
    ): T {
        // Only Result receivers are inspected; any other value is returned unchanged.
        if (this is Result<*>) {
            exceptionOrNull()?.handle(this@BaseViewModel, intercept)
        }
        return this
    }

    data class ToastAction(
        val msg: CharSequence?,
        val duration: Int,
        val gravity: Int
    )

    data class LoadingAction(val isLoading: Boolean)
}

class SaveStateDelegate<T>(private val defaultValue: T) : ReadWriteProperty<ScopedViewModel, T> {

    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): T {
        var state: Any? = null
        try {
            state = thisRef.savedState.get<T>(property.name)
        } catch (e: Throwable) {
            e.handle()
        }
        // A missing or null entry falls back to defaultValue, which is stored so that later reads
        // find it.
        if (state == null) {
            state = defaultValue
            try {
                thisRef.savedState.set(property.name, state)
            } catch (e: Throwable) {
                e.handle()
            }
        }
        return (state as T)
    }

    override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: T) {
        try {
            thisRef.savedState.set(property.name, value)
        } catch (e: Throwable) {
            e.handle()
        }
    }
}
