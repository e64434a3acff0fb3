/*
 * Creates a new empty MutableLiveData of wrapped recycler items on each invocation, serving as a
 * lazy initializer.
 */
package com.valvozo.module.main.friend.list

import androidx.lifecycle.MutableLiveData
import com.welmetro.recycler.DataWrapper

internal object AltItemListLiveDataFactory : () -> MutableLiveData<List<DataWrapper<*>>> {
    override fun invoke(): MutableLiveData<List<DataWrapper<*>>> = MutableLiveData()

}
