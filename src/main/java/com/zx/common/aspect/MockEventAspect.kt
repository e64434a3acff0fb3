package com.zx.common.aspect

import com.zx.common.aspect.annotations.MobclickEvent
import com.zx.common.utils.Mock
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.annotation.After
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

@Aspect
class MockEventAspect {

    @After("pointEvent(event)")
    fun pushEvent(point: JoinPoint, event:MobclickEvent) {
        try {
            Mock.mock(event.value())
        }catch (e:Throwable){ }
    }

    @Pointcut("execution(@com.zx.common.aspect.annotations.MobclickEvent * *(..)) && @annotation(event)")
    fun pointEvent(event: MobclickEvent) {
    }
}
