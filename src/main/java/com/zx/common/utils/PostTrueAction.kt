/*
 * Signals its LiveData by posting true on each call, from any thread.
 */
package com.zx.common.utils

import androidx.lifecycle.MutableLiveData

internal class PostTrueAction(private val data: MutableLiveData<Boolean>): () -> Unit {


  override fun invoke() {
    data.postValue(true)
  }
}
