/*
 * Provides shared coroutine contexts that pair Dispatchers.IO or Dispatchers.Main with the same
 * loggingHandler element, plus a GlobalScope-based backgroundScope as the default parent. The run
 * helpers check the current Looper and switch threads only when needed. The launch and async
 * helpers start coroutines in a given scope with one of those contexts, and CoroutineUtils exposes
 * the same values to callers, Java included, through an object.
 */
package com.zx.common.utils

import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/*日志*/
val loggingHandler: LoggingHandler by lazy(LoggingHandlerInit)

/*后台作用域*/
val backgroundScope: CoroutineScope by lazy(BackgroundScopeInit)

/*后台协程上下文*/
val backgroundContext: CoroutineContext by lazy(IoContextInit)

/*主线程协程上下文*/
val mainContext: CoroutineContext by lazy(MainContextInit)

/**
 * 不是主线程
 */
fun isNotMainThread(): Boolean = Looper.myLooper() != Looper.getMainLooper()

/**
 * 在后台线程执行
 */
suspend fun <T> runOnBackground(
        block: suspend CoroutineScope.() -> T
): T = if (isNotMainThread()) {
    // Already off the main thread, the block runs in the caller's current context with no
    // dispatcher switch, so it stays on whatever dispatcher the caller uses.
    coroutineScope { block() }
} else {
    withContext(backgroundContext) { block() }
}

/**
 * 在主线程执行
 */
suspend fun <T> runOnMain(block: suspend CoroutineScope.() -> T): T {
    // Switches to Dispatchers.Main only when called off the main thread; on it, the block runs in
    // place inside a child scope, still gets a CoroutineScope receiver and waits for its children.
    return if (isNotMainThread()) {
        withContext(mainContext) { block() }
    } else {
        coroutineScope { block() }
    }
}

/**
 * 创建并启动一个后台协程
 */
fun launchInBackground(
        parentScope: CoroutineScope = backgroundScope,
        block: suspend CoroutineScope.() -> Unit
): Job {
    return parentScope.launch(backgroundContext, block = block)
}

/**
 * 在父协程上启动一个后台协程
 */
fun CoroutineScope.launchThisOnBackground(block: suspend CoroutineScope.() -> Unit): Job {
    return this.launch(backgroundContext, block = block)
}

/**
 * 在父协程上创建一个后台的异步协程
 */
fun <T> CoroutineScope.asyncThisOnBackground(block: suspend CoroutineScope.() -> T): Deferred<T> {
    return this.async(backgroundContext, block = block)
}

/**
 * 创建并启动一个主线程协程
 */
fun launchInMain(
        parentScope: CoroutineScope = backgroundScope,
        block: suspend CoroutineScope.() -> Unit
): Job {
    // The default parent is backgroundScope, which carries no Job, so the coroutine has no parent
    // to cancel it; only its dispatcher is Main.
    return parentScope.launch(mainContext, block = block)
}

/**
 * 在父协程上启动一个主线程协程
 */
fun CoroutineScope.launchThisOnMain(block: suspend CoroutineScope.() -> Unit): Job {
    return this.launch(mainContext, block = block)
}

/**
 * Lazy initializers are named objects; lazy's default synchronized mode builds each value once,
 * and the three contexts below read loggingHandler, so it is created on first use of any of them.
 */
private object LoggingHandlerInit : () -> LoggingHandler {
    override fun invoke(): LoggingHandler = LoggingHandler()
}

private object BackgroundScopeInit : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return GlobalScope + CoroutineName("background") + loggingHandler
    }
}

private object IoContextInit : () -> CoroutineContext {
    override fun invoke(): CoroutineContext = Dispatchers.IO + loggingHandler
}

private object MainContextInit : () -> CoroutineContext {
    override fun invoke(): CoroutineContext = Dispatchers.Main + loggingHandler
}

/**
 * The scopes, contexts and launchers above under the names the callers use:
 * CoroutineUtils.runOnMain {..}, CoroutineUtils.launchOnMainThread(scope) {..}, ...
 */
object CoroutineUtils {
    val mainContext: CoroutineContext get() = com.zx.common.utils.mainContext
    val backgroundContext: CoroutineContext get() = com.zx.common.utils.backgroundContext
    val backgroundScope: CoroutineScope get() = com.zx.common.utils.backgroundScope

    /**
     * Renamed for the JVM because the mainContext property getter already compiles to
     * getMainContext(); Java sees this function as mainContextOf().
     */
    @JvmName("mainContextOf")
    fun getMainContext(): CoroutineContext = mainContext

    @JvmName("backgroundContextOf")
    fun getBackgroundContext(): CoroutineContext = backgroundContext

    suspend fun <T> runOnBackground(block: suspend CoroutineScope.() -> T): T =
        com.zx.common.utils.runOnBackground(block)

    suspend fun <T> runOnMain(block: suspend CoroutineScope.() -> T): T =
        com.zx.common.utils.runOnMain(block)

    fun launchInBackground(scope: CoroutineScope = backgroundScope, block: suspend CoroutineScope.() -> Unit): Job =
        com.zx.common.utils.launchInBackground(scope, block)

    /**
     * Same call as launchInBackground, under a second name.
     */
    fun launchOnBackground(scope: CoroutineScope = backgroundScope, block: suspend CoroutineScope.() -> Unit): Job =
        com.zx.common.utils.launchInBackground(scope, block)

    fun launchOnMainThread(scope: CoroutineScope = backgroundScope, block: suspend CoroutineScope.() -> Unit): Job =
        launchInMain(scope, block)
}
