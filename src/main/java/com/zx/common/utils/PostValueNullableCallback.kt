/*
 * Posts each argument, null included, into a nullable LiveData for main-thread delivery.
 */
package com.zx.common.utils

import androidx.lifecycle.MutableLiveData

internal class PostValueNullableCallback<T>(private val data: MutableLiveData<T?>) : (T?) -> Unit {

    override fun invoke(p1: T?) {
        data.postValue(p1)
    }
}
