package com.zx.common.aspect

import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

@Aspect
class IgnoreAspect {

        @Pointcut("execution(@com.zx.common.aspect.annotations.IgnoreException * *(..))"
    )
    fun ignoreError() {
    }

    /**
     * Every Throwable from point.proceed() is printed and swallowed, and the caller receives null
     * instead.
     */
    @Around("ignoreError()")
    fun ignore(point: ProceedingJoinPoint): Any? {
        return try {
            point.proceed()
        }catch (e:Throwable){
            e.printStackTrace()
            null
        }
    }
}
