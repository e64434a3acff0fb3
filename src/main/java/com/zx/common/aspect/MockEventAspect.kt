/*
 * After every method annotated with MobclickEvent returns or throws, the bound annotation's value
 * is handed to mock.
 */
package com.zx.common.aspect

import com.zx.common.aspect.annotations.MobclickEvent
import com.zx.common.utils.mock
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.annotation.After
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

@Aspect
class MockEventAspect {

    @After("pointEvent(event)")
    fun pushEvent(point: JoinPoint, event:MobclickEvent) {
        try {
            // Any Throwable from mock is swallowed, so it never replaces the method's own outcome.
            mock(event.value)
        }catch (e:Throwable){ }
    }

    @Pointcut("execution(@com.zx.common.aspect.annotations.MobclickEvent * *(..)) && @annotation(event)")
    fun pointEvent(event: MobclickEvent) {
    }
}
