/*
 * Keeps per-event action lists for one LifecycleOwner. A ConditionalObserver or DestroyObserver
 * waits for its single event, runs its action, appends the action to that event's list and then
 * detaches itself through detachObserver. DispatchObserver runs each list in insertion order
 * whenever its event fires. On destroy it runs the destroy list, removes itself, clears the
 * tracked observers and drops lifecycleOwner.
 */
package com.zx.common.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Lifecycle-bound action registry: each action runs once on its event and is then
 * replayed on every later occurrence of that event.
 */
class LifecycleActionRegistry {

    /**
     * detachObserver removes observers from this owner's lifecycle; while it is null, detaching
     * only updates the observers list.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Replay lists; an action is added only after its first run has finished, and DispatchObserver
     * reads the lists in that order.
     */
    private val onCreateActions = mutableListOf<suspend (LifecycleOwner) -> Unit>()
    private val onResumeActions = mutableListOf<suspend (LifecycleOwner) -> Unit>()
    private val onPauseActions = mutableListOf<suspend (LifecycleOwner) -> Unit>()
    private val onStartActions = mutableListOf<suspend (LifecycleOwner) -> Unit>()
    private val onStopActions = mutableListOf<suspend (LifecycleOwner) -> Unit>()
    /**
     * Destroy actions are plain functions because DestroyObserver and DispatchObserver.onDestroy
     * call them directly, outside any coroutine.
     */
    private val onDestroyActions = mutableListOf<(LifecycleOwner) -> Unit>()

    /**
     * Observers attached through this registry; detachObserver removes them one at a time, and
     * DispatchObserver.onDestroy clears them all.
     */
    private val observers = CopyOnWriteArrayList<LifecycleObserver>()

    /**
     * Only the callback that matches event does any work; every other callback returns at once.
     */
    private inner class ConditionalObserver(
        private val registry: LifecycleActionRegistry,
        private val action: suspend (LifecycleOwner) -> Unit,
        private val event: Lifecycle.Event,
    ) : DefaultLifecycleObserver {

        // Reference to this observer, used to detach it once its action has run
        private val selfObserver: ConditionalObserver = this

        override fun onCreate(owner: LifecycleOwner) {
            if (event != Lifecycle.Event.ON_CREATE) return
            // The steps run in order: action, then add to the list, then detach. If action throws,
            // the last two steps are skipped, so the action is not added and the observer stays
            // attached.
            owner.launchMain {
                action(owner)
                registry.onCreateActions.add(action)
                registry.detachObserver(selfObserver)
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            if (event != Lifecycle.Event.ON_START) return
            owner.launchMain {
                action(owner)
                registry.onStartActions.add(action)
                registry.detachObserver(selfObserver)
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            if (event != Lifecycle.Event.ON_RESUME) return
            owner.launchMain {
                action(owner)
                registry.onResumeActions.add(action)
                registry.detachObserver(selfObserver)
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            if (event != Lifecycle.Event.ON_PAUSE) return
            owner.launchMain {
                action(owner)
                registry.onPauseActions.add(action)
                registry.detachObserver(selfObserver)
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            if (event != Lifecycle.Event.ON_STOP) return
            owner.launchMain {
                action(owner)
                registry.onStopActions.add(action)
                registry.detachObserver(selfObserver)
            }
        }
    }

    /**
     * Runs its action synchronously inside onDestroy, with no launch, so the action finishes
     * before the callback returns.
     */
    private class DestroyObserver(
        private val registry: LifecycleActionRegistry,
        private val action: (LifecycleOwner) -> Unit,
        private val event: Lifecycle.Event,
    ) : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            if (event != Lifecycle.Event.ON_DESTROY) return
            action(owner)
            registry.onDestroyActions.add(action)
            registry.detachObserver(this)
        }
    }

    /**
     * Removes the observer from the lifecycle, if an owner is set, and from the tracked list.
     */
    private fun detachObserver(observer: LifecycleObserver) {
        lifecycleOwner?.lifecycle?.removeObserver(observer)
        observers.remove(observer)
    }

    private inner class DispatchObserver(
        private val registry: LifecycleActionRegistry,
    ) : DefaultLifecycleObserver {

        override fun onCreate(owner: LifecycleOwner) {
            owner.launchMain {
                registry.onCreateActions.forEach { it(owner) }
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            owner.launchMain {
                registry.onStartActions.forEach { it(owner) }
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            owner.launchMain {
                registry.onResumeActions.forEach { it(owner) }
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            owner.launchMain {
                registry.onPauseActions.forEach { it(owner) }
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            owner.launchMain {
                registry.onStopActions.forEach { it(owner) }
            }
        }

        /**
         * Destroy actions run before the cleanup steps, so they still see the owner and the
         * tracked observers.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            registry.onDestroyActions.forEach { it(owner) }
            owner.lifecycle.removeObserver(this)
            registry.observers.clear()
            registry.lifecycleOwner = null
        }
    }
}
