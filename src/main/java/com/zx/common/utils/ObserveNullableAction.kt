/*
 * A deferred registration binding a nullable-value observer to a nullable LiveData under the
 * owner's lifecycle, performed when invoked.
 */
package com.zx.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObserveNullableAction<T>(
    private val owner: LifecycleOwner,
    private val data: MutableLiveData<T?>,
    private val observer: Observer<T?>
) : () -> Unit {
    override fun invoke() {
        data.observe(owner, observer)
    }
}
