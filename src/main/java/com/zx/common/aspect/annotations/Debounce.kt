package com.zx.common.aspect.annotations

/**
 * Marks a click handler for DebounceAspect: a call within [value] ms of the last one is skipped.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Debounce(val value: Long = 1000L)
