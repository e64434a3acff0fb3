package com.zx.common.aspect.annotations

/**
 * Marks a method for IgnoreAspect: whatever it throws is printed and swallowed.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class IgnoreException
