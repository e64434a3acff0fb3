package com.events.core.model

/**
 * A lifecycle event; for results [code] is the request code.
 */
class Event(val code: Int)
