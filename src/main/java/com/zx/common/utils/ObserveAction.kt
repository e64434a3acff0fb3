/*
 * A deferred action that, once invoked, subscribes the observer to the LiveData, bound to the
 * owner's lifecycle.
 */
package com.zx.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObserveAction<T>(private val owner: LifecycleOwner, private val data: MutableLiveData<T>, private val observer: Observer<T>): Function0<Unit> {
  override fun invoke() {
    data.observe(owner,observer)
  }
}
