package com.zx.common.utils

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.zx.common.aspect.annotations.PushError

//==========================监听生命周期,自动移除监听器==============================


/**
 * 观察生命周期并调用[callback]
 * @param owner 可以是fragment,activity等
 */


@PushError
@Keep
fun <T> LiveData<T>.observe(owner: LifecycleOwner, callback: (T) -> Unit): Observer<T> {
    val observer = createObserver(callback)
    // LiveData removes the observer when owner is destroyed; the wrapper is returned so it can be
    // removed earlier.
    observe(owner, observer)
    return observer
}



/**
 * 转换一个 [LiveData]的类型
 * @param mapper 类型转换函数
 * @return 新类型的[LiveData]
 */


@PushError
@Keep
fun <T, R> LiveData<T>.map(mapper: (T) -> R): LiveData<R> {
    // mapper runs once per source emission, and only while the result has active observers.
    return Transformations.map(this, MapFunction(mapper))
}


/**
 * 转换一个 [LiveData]的类型 , 传入的 mapper 必须返回一个新的[LiveData]
 * @param mapper 必须返回一个新的[LiveData]的类型转换函数
 * @return 新类型的[LiveData]
 */


@PushError
@Keep
fun <T, R> LiveData<T>.switchMap(mapper: (T) -> LiveData<R>): LiveData<R> {
    // When a new source value arrives, the LiveData from the previous mapper call stops being
    // followed.
    return Transformations.switchMap(this, SwitchMapFunction(mapper))
}


/**
 * 观察不受生命周期约束的[LiveData]，必须手动调用 removeObserver 进行移除
 * @see androidx.lifecycle.LiveData.observeForever
 * @param callback 观察到数据变更时的回调
 * @return 创建的观察者
 */


@PushError
@Keep
fun <T> LiveData<T>.observeForever(callback: (T) -> Unit): Observer<T> {
    // Each call creates a new Observer, so only the returned instance works with removeObserver.
    val observer = createObserver(callback)
    observeForever(observer)
    return observer
}


/**
 * 针对 [androidx.lifecycle.LiveData] 生成 [androidx.lifecycle.Observer] 的 util 方法
 */


@PushError
@Keep
private fun <T> createObserver(callback: (T) -> Unit): Observer<T> {
    // A new wrapper on every call: registering the same lambda twice gives two observers and two
    // calls per change.
    return CallbackObserver(callback)
}


/**
 * 检查[LiveData]内的List类型的值是否非空
 */
inline fun <T> LiveData<List<T>>.isNotEmpty() = value?.isNotEmpty() == true
