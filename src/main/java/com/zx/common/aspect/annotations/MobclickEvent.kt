package com.zx.common.aspect.annotations

/**
 * Marks a method for MockEventAspect: after it runs, the event [value] is reported through Mock.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MobclickEvent(val value: String)
