/*
 * Defines a pluggable wait step that receives a LayerState and an action and decides when to run
 * it. The companion helpers poll views for on-screen visibility, and the await functions repeat
 * all checks every 200 ms until they pass.
 */
package com.zx.common.layer.core

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

interface ViewWaiter {

    suspend fun awaitCondition(state: LayerState, block: suspend () -> Unit)

    companion object {

        // Ignores the state and runs the action at once.
        val defaultWaiter = fromBlock { _, action ->
            action()
        }

        fun fromBlock(
            block: suspend (LayerState, suspend () -> Unit) -> Unit
        ): ViewWaiter {
            return SuspendBlockWaiter(block)
        }

        suspend fun awaitVisibleView(check: suspend () -> View?): Boolean {
            return isViewVisible(check())
        }

        suspend fun isViewVisible(view: View?): Boolean {
            if (view == null) return false
            if (!ViewCompat.isAttachedToWindow(view)) return false
            // The rect is read inside view.post, so it runs only after work already queued on the
            // view's thread.
            return suspendCancellableCoroutine { cont ->
                val rect = Rect()
                var resumed = false
                view.post {
                    // Keeps a second run of this block from resuming the continuation twice.
                    if (resumed) return@post
                    val visible = view.getGlobalVisibleRect(rect)
                    cont.resume(visible)
                    resumed = true
                }
            }
        }

        suspend fun areAllVisible(views: Array<out View?>): Boolean {
            // Each view is checked in turn with none skipped after a failure; an empty array
            // yields true.
            return views.map { isViewVisible(it) }.all { it }
        }

        suspend fun areAllChecksPassing(checks: Array<out suspend () -> View?>): Boolean {
            return checks.map { awaitVisibleView(it) }.all { it }
        }

        suspend fun awaitAllViews(vararg views: View?): CancelState {
            val cancelState = CancelState()
            // Rechecks every view each round; if all first pass on the third check, about 400 ms
            // of delay elapse.
            while (!areAllVisible(views) && !cancelState.isCanceled) {
                delay(200)
            }
            return cancelState
        }

        suspend fun awaitAllChecks(vararg checks: suspend () -> View?): CancelState {
            val cancelState = CancelState()
            while (!areAllChecksPassing(checks) && !cancelState.isCanceled) {
                delay(200)
            }
            return cancelState
        }
    }

    private class SuspendBlockWaiter(
        private val block: suspend (LayerState, suspend () -> Unit) -> Unit
    ) : ViewWaiter {

        /**
         * Forwards both arguments, so the wrapped block alone decides whether and when the action
         * runs.
         */
        override suspend fun awaitCondition(state: LayerState, block: suspend () -> Unit) {
            this.block.invoke(state, block)
        }
    }
}
