package com.valvozo.module.main.friend.list

import androidx.lifecycle.MutableLiveData
import com.welmetro.recycler.b

/**
 * Passed to lazy; gives each ViewModel its own first-page LiveData.
 */
internal object AltItemListLiveDataFactory : () -> MutableLiveData<List<b<*>>> {
    override fun invoke(): MutableLiveData<List<b<*>>> = MutableLiveData()

}
