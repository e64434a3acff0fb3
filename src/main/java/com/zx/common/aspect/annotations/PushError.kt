package com.zx.common.aspect.annotations

/**
 * Marks a method for PushErrorAspect: a failure is reported through Mock with [msg] in front.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class PushError(val msg: String = "")
