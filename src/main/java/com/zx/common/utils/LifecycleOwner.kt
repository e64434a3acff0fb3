/*
 * Provides LifecycleOwner extensions that turn lambdas into lifecycle-bound callbacks, deferred
 * work and event subscriptions. Each createCallback variant pairs a fresh MutableLiveData with an
 * observer, hands the observe call to runOnMainThread, and returns a function object that posts
 * into that LiveData. Any thread may call the returned function, but the callback runs on the main
 * thread and only while the owner is active. post and postDelayed run work through launchMain in
 * lifecycleScope, so pending work is cancelled along with the owner. registerLocalBroadcast
 * subscribes to an AppEventHub channel keyed by action and type.
 */
@file:JvmName("LifecycleOwner")

package com.zx.common.utils

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zx.common.aspect.annotations.PushError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@PushError
@Keep
fun <T> LifecycleOwner.createCallback(callback: (T) -> Unit): (T) -> Unit {
  val data = MutableLiveData<T>()
  // NullSafeObserver drops nulls, so passing null to the returned callback never reaches callback.
  val observer = NullSafeObserver<T>(callback)
  // LiveData.observe has to be registered on the main thread
  runOnMainThread(ObserveAction(this, data, observer))
  // Posts made in quick succession can coalesce, so only the latest value arrives; values posted
  // while the owner is stopped arrive once it starts again.
  return PostValueCallback(data)
}

@PushError
@Keep
fun LifecycleOwner.createCallbackNoParams(callback: () -> Unit): () -> Unit {
  val data = MutableLiveData<Boolean>()
  val observer = BooleanObserver(callback)
  runOnMainThread(ObserveNoParamsAction(this, data, observer))
  // Each call posts true, which BooleanObserver treats as a signal to run callback.
  return PostTrueAction(data)
}

@PushError
@Keep
fun <T> LifecycleOwner.createCallbackNullable(callback: (T?) -> Unit): (T?) -> Unit {
  val data = MutableLiveData<T?>()
  // Unlike createCallback, this variant forwards nulls to callback.
  val observer = NullableCallbackObserver<T>(callback)
  runOnMainThread(ObserveNullableAction(this, data, observer))
  return PostValueNullableCallback(data)
}

@PushError
@Keep
fun LifecycleOwner.post(runnable: () -> Unit) {
  launchMain { runnable() }
}

@PushError
@Keep
fun LifecycleOwner.postDelayed(delay: Long, runnable: () -> Unit) {
  // Only swaps the argument order before delegating.
  postDelayed(runnable, delay)
}

@PushError
@Keep
fun LifecycleOwner.postDelayed(runnable: () -> Unit, time: Long) {
  launchMain {
    // Suspends without blocking the main thread; if lifecycleScope is cancelled first, runnable
    // never runs.
    delay(time)
    runnable()
  }
}

@PushError
@Keep
fun <T> LifecycleOwner.registerLocalBroadcast(action: String, type: Class<T>, callback: (T) -> Unit) {
  AppEventHub.get().with(action, type).observe(this, Observer { callback(it) })
}

@PushError
@Keep
fun LifecycleOwner.registerLocalBroadcast(action: String, callback: () -> Unit) {
  // The event payload is ignored; RunnableObserver just runs callback.
  AppEventHub.get().with(action, Any::class.java).observe(this, RunnableObserver(callback))
}

@PushError
@Keep
inline fun <reified T : Any> LifecycleOwner.registerLocalBroadcast(action: String, noinline callback: (T) -> Unit) {
  AppEventHub.get().with(action, T::class.java).observe(this, Observer { callback(it) })
}

/**
 * 用于用户携程使用
 */
fun LifecycleOwner.launchBackground(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(CoroutineUtils.getBackgroundContext(), block = block)

/**
 * 用于用户携程使用
 */
fun LifecycleOwner.launchMain(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(CoroutineUtils.getMainContext(), block = block)

/** The coroutine scope of the activity [view] shows in; null while it is in none. */
fun getLifecycleScope(view: android.view.View): CoroutineScope? =
    (com.zx.common.utils.view.ActivityUtils.findActivityByContext(view.context) as? LifecycleOwner)?.lifecycleScope
