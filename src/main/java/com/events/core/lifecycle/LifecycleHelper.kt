/*
 * Each helper keeps its own registrations in own and also adds them to the registry shared by
 * every helper in the process. post walks that shared registry, so the owner must pass its
 * onDestroy call on to the helper, or its observers stay registered after the owner is gone.
 */
package com.events.core.lifecycle

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import com.events.core.EventCallback
import com.events.core.EventKeys
import com.events.core.model.Event
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Receives every lifecycle callback of one activity ([forActivity]) or fragment ([forFragment])
 * and posts the results among them as events: an activity's under [EventKeys.ACTIVITY_RESULT], a
 * fragment's under [EventKeys.FRAGMENT_RESULT]. Events go to the observers added through any
 * helper; a helper's observers are removed when its owner is destroyed.
 */
class LifecycleHelper private constructor(private val resultKey: EventKeys<Event>) {

    /**
     * Registrations added through this helper, so that onDestroy removes exactly these from the
     * shared registry.
     */
    private val own = CopyOnWriteArrayList<Registration>()

    fun <T> addObserver(key: EventKeys<T>, callback: EventCallback<T>) {
        val registration = Registration(key, callback)
        own.add(registration)
        // Each call makes a new Registration, so adding the same callback twice delivers each
        // event to it twice.
        registry.add(registration)
    }

    fun <T> removeObserver(callback: EventCallback<T>) {
        // Matches by callback identity in both lists, so it also removes registrations of that
        // callback that were added through other helpers.
        own.removeAll { it.callback === callback }
        registry.removeAll { it.callback === callback }
    }

    /**
     * Only the request code reaches observers; resultCode and data are dropped. Example: a
     * forFragment helper given request code 7 sends Event(7) to every FRAGMENT_RESULT observer.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = post(resultKey, Event(requestCode))

    fun onDestroy() {
        // Registration has no equals override, so this removes exactly this helper's objects by
        // identity.
        registry.removeAll(own)
        own.clear()
    }

    // The other callbacks carry no event.
    @JvmOverloads
    fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle? = null) = Unit
    @JvmOverloads
    fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle? = null) = Unit
    @JvmOverloads
    fun onSaveInstanceState(outState: Bundle?, persistentState: PersistableBundle? = null) = Unit
    @JvmOverloads
    fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle? = null) = Unit
    fun onStart() = Unit
    fun onRestart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onNewIntent(intent: Intent?) = Unit
    fun onAttachedToWindow() = Unit
    fun onDetachedFromWindow() = Unit
    fun onConfigurationChanged(newConfig: Configuration?) = Unit
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) = Unit
    fun onBackPressed() = Unit
    fun onAttach(context: Context?) = Unit
    fun onCreateView(savedInstanceState: Bundle?) = Unit
    fun onViewCreated(view: View, savedInstanceState: Bundle?) = Unit
    fun onViewStateRestored(savedInstanceState: Bundle?) = Unit
    fun onActivityCreated(savedInstanceState: Bundle?) = Unit
    fun onDestroyView() = Unit
    fun onDetach() = Unit

    private class Registration(val key: EventKeys<*>, val callback: EventCallback<*>)

    companion object {
        /**
         * Because it is a CopyOnWriteArrayList, post iterates over a snapshot: a callback that
         * adds or removes observers while handling an event causes no error, and the change does
         * not alter the delivery in progress.
         */
        private val registry = CopyOnWriteArrayList<Registration>()

        @JvmStatic
        fun forActivity(): LifecycleHelper = LifecycleHelper(EventKeys.ACTIVITY_RESULT)

        @JvmStatic
        fun forFragment(): LifecycleHelper = LifecycleHelper(EventKeys.FRAGMENT_RESULT)

        @Suppress("UNCHECKED_CAST")
        private fun <T> post(key: EventKeys<T>, event: T) {
            for (registration in registry) {
                // Keys are compared by identity, and keys are made only as the companion
                // constants. The unchecked cast holds because addObserver ties the callback's type
                // to its key's type.
                if (registration.key === key) (registration.callback as EventCallback<T>).onEvent(event)
            }
        }
    }
}
