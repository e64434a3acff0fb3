package com.zx.common.aspect

import androidx.collection.LruCache
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.mock
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut
import org.aspectj.lang.JoinPoint

@Aspect
class DebounceAspect {
    /**
     * Holds at most 1024 keys. An evicted key counts as never seen, so its next call runs at once.
     */
    private val cache: LruCache<JoinPoint.StaticPart, Long> by lazy { LruCache<JoinPoint.StaticPart, Long>(1024) }

    @Pointcut("execution(@com.zx.common.aspect.annotations.Debounce * *(..))&& @annotation(debounce)")
    fun debounce(debounce: Debounce) {
    }

    @Around("debounce(debounce)")
    @Synchronized
    fun debounce(point: ProceedingJoinPoint, debounce: Debounce): Any? {
        try {
            val last = cache.get(point.staticPart)
            // The first call for a key runs immediately and records its time.
            if (last == null) {
                cache.put(point.staticPart, System.currentTimeMillis())
                return point.proceed()
            }
            // Every call refreshes the timestamp; calls inside the interval are skipped
            return if (System.currentTimeMillis() - last > debounce.value) {
                point.proceed().apply {
                    cache.put(point.staticPart, System.currentTimeMillis())
                }
            } else {
                cache.put(point.staticPart, System.currentTimeMillis())
                null
            }
        } catch (e: Throwable) {
            mock(e)
            return null
        }
    }
    companion object {
        private val handWoven by lazy { DebounceAspect() }

        /**
         * The instance for the click listeners that call the advice themselves; build/aop-ajc.xml
         * keeps them out of the weaving, so each click is debounced once.
         */
        fun aspectOf(): DebounceAspect = handWoven
    }
}
