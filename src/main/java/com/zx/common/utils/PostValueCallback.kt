/*
 * Posts each argument to the LiveData, whose observers receive it on the main thread.
 */
package com.zx.common.utils

import androidx.lifecycle.MutableLiveData

internal class PostValueCallback<T>(private val data: MutableLiveData<T>): (T)->Unit {

  override fun invoke(p1: T) {
    data.postValue(p1)
  }
}
