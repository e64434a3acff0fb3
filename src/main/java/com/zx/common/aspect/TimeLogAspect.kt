/*
 * Times methods in debug builds and uses Log.e to log those taking at least TimeLog.min
 * milliseconds. log covers the non-synthetic methods of types annotated with TimeLog that are not
 * annotated themselves, and logTime covers annotated methods, so no method is timed by both. On a
 * background thread a call is timed only when showIO is set, while main-thread calls are always
 * timed. Outside debug builds both advices just proceed.
 */
package com.zx.common.aspect

import android.os.Looper
import android.util.Log
import com.zx.common.aspect.annotations.TimeLog
import com.zx.common.utils.mock
import com.zx.common.utils.UtilsConfig
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut

/**
 * 耗时检测
 */
@Aspect
class TimeLogAspect {

    @Pointcut("execution(!synthetic * *(..)) && execution(!@com.zx.common.aspect.annotations.TimeLog * *(..)) && withinAnnotatedClass()")
    fun methodInsideAnnotatedType() {
    }

    @Pointcut("within(@com.zx.common.aspect.annotations.TimeLog *)")
    fun withinAnnotatedClass() {
    }

    @Around("methodInsideAnnotatedType()")
    @Throws(Throwable::class)
    fun log(point: ProceedingJoinPoint): Any? {
        // 如果未开启，保持缺省逻辑
        if (!UtilsConfig.isDebug()) {
            return point.proceed()
        }
        // Looper.myLooper() is null on a thread without a looper, so such a thread counts as a
        // background thread.
        val areEqual: Boolean = Looper.getMainLooper() == Looper.myLooper()

        val log = try {
            // Reads the annotation from the target's runtime class; point.target is null for
            // static methods, so this call then throws and the method runs untimed.
            point.target.javaClass.getAnnotation(TimeLog::class.java)
        }catch (e:Throwable){
            return point.proceed()
        }
        return try {
            //后台线程不检测IO，UI线程检测IO
            if (!log!!.showIO && !areEqual) {
                return point.proceed()
            }
            // Despite its name, startNanos holds milliseconds, and so does stopNanos.
            val startNanos = System.currentTimeMillis()
            val res = point.proceed()
            var clazzName: String? = log.tag
            // A missing or empty tag falls back to the target's class name as the log tag.
            if (clazzName.isNullOrEmpty()) {
                try {
                    clazzName = point.target.javaClass.name
                } catch (e: Throwable) {
                    mock(e)
                    clazzName = null
                }
            }
            val stopNanos = System.currentTimeMillis()
            val lengthMillis = stopNanos - startNanos

            // For example, with min 16 a 20 ms call is logged and a 10 ms call is not.
            if (lengthMillis >= log.min) {
                (stopNanos - startNanos).apply {
                    val message = "方法<${point.staticPart}>[${if (areEqual) "主线程" else "子线程"}] ==============>耗时：${this}ms"
                    Log.e(
                        clazzName, String.format(message)
                    )
                }
            }
            res
        } catch (e: Throwable) {
            // Failures of the method are printed and then rethrown unchanged.
            e.printStackTrace()
            throw e
        }
    }

    /*
     * logTime()指针:使用注解的方法进行检测，无论何种类中
     */
    @Pointcut("execution(@com.zx.common.aspect.annotations.TimeLog * *(..)) && @annotation(log)")
    fun logTime(log: TimeLog) {
    }

    @Around("logTime(log)")
    @Throws(Throwable::class)
    fun logTime(point: ProceedingJoinPoint, log: TimeLog): Any? {
        if (!UtilsConfig.isDebug()) {
            return point.proceed()
        }
        try {
            val areEqual: Boolean = Looper.getMainLooper() == Looper.myLooper()
            if (!log.showIO && !areEqual) {
                return point.proceed()
            }
            val startNanos = System.currentTimeMillis()
            val result = point.proceed()
            var clazzName = log.tag
            if (clazzName.isNullOrEmpty()) {
                // point.target is null for static methods, so the declaring type's name is used in
                // that case.
                clazzName = point.target?.javaClass?.name ?: point.signature.declaringTypeName
            }
            val lengthMillis = System.currentTimeMillis() - startNanos

            if (lengthMillis >= log.min) {

                lengthMillis.apply {
                    Log.e(
                        clazzName, String.format("方法<${point.staticPart}>[${if (areEqual) "主线程" else "子线程"}] ==============>耗时：${this}ms")
                    )
                }
            }
            return result
        } catch (e: Throwable) {
            // Failures go to Mock.mock and are then passed on to the caller.
            mock(e)
            throw e
        }
    }
}
