package com.zx.common.aspect.annotations

/**
 * Marks a method, or every method of a class, for TimeLogAspect: in debug builds a call taking at
 * least [min] ms is logged under [tag] (the class name when empty). Off the main thread it is
 * timed only when [showIO] is set.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class TimeLog(val tag: String = "", val min: Long = 16L, val showIO: Boolean = false)
