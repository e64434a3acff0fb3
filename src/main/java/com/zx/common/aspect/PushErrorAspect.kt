package com.zx.common.aspect

import com.zx.common.aspect.annotations.PushError
import com.zx.common.utils.mock
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

@Aspect
class PushErrorAspect {
    @Pointcut("execution(@com.zx.common.aspect.annotations.PushError * *(..))&& @annotation(error)")
    fun pointError(error: PushError) {
    }

    @Around("pointError(error)")
    fun pushError(point: ProceedingJoinPoint, error: PushError): Any? {
        try {
            return point.proceed()
        } catch (e: Throwable) {
            // Carries error.msg plus the original message and keeps e as the cause. Copying e's
            // stack trace makes the report point at the failing frame, not this aspect.
            val throwable = Throwable(
                error.msg + "==============" + e.message,
                e
            )
            throwable.stackTrace = e.stackTrace
            throwable.printStackTrace()
            mock(throwable)
            // The exception is not rethrown, so the caller gets null.
            return null
        }
    }
}
