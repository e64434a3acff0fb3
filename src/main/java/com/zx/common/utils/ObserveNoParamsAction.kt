/*
 * A deferred registration of a nullable-Boolean observer on a Boolean LiveData, used for callbacks
 * that carry no value.
 */
package com.zx.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObserveNoParamsAction(private val owner: LifecycleOwner, private val data: MutableLiveData<Boolean>, private val observer: Observer<Boolean?>): () -> Unit {
  override fun invoke() {
    data.observe(owner,observer)
  }
}
