package com.valvozo.module.main.friend.list

import androidx.lifecycle.MutableLiveData
import com.welmetro.recycler.b

/**
 * Passed to lazy; gives each ViewModel its own LiveData for later pages.
 */
internal object ItemListLiveDataFactory : () -> MutableLiveData<List<b<*>>> {
    override fun invoke(): MutableLiveData<List<b<*>>> = MutableLiveData()

}
