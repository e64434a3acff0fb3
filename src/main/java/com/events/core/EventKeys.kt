package com.events.core

import com.events.core.model.Event

/**
 * Key of the events the lifecycle helpers post; observers added under a key get its events.
 */
class EventKeys<T> private constructor(private val name: String) {

    override fun toString(): String = name

    companion object {
        /** An activity's onActivityResult; the event code is the request code. */
        @JvmField
        val ACTIVITY_RESULT = EventKeys<Event>("ACTIVITY_RESULT")

        /** A fragment's onActivityResult; the event code is the request code. */
        @JvmField
        val FRAGMENT_RESULT = EventKeys<Event>("FRAGMENT_RESULT")
    }
}
