package com.events.core

/**
 * Receives the events of the key it was added under.
 */
interface EventCallback<T> {
    fun onEvent(event: T)
}
