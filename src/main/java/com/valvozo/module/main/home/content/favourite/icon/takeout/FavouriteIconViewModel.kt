/*
 * Requests take-out items, wraps each one with DataWrapper.wrapAll and a TakeOutWrapper, and
 * publishes the resulting list to observers through resultLiveData.
 */
package com.valvozo.module.main.home.content.favourite.icon.takeout

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.delegate.TakeOutWrapper
import com.valvozo.model.TakeOutItem
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class FavouriteIconViewModel(application: Application, savedStateHandle: SavedStateHandle)
    : BaseViewModel(application, savedStateHandle) {

    /**
     * Filled with postValue, so updates may come from any thread.
     */
    val resultLiveData: MutableLiveData<List<DataWrapper<TakeOutItem>>> by lazy {
        MutableLiveData<List<DataWrapper<TakeOutItem>>>()
    }

    fun loadIcons() {
        // A fresh list per call, so a reload replaces the earlier items.
        val list = ArrayList<DataWrapper<TakeOutItem>>()
        // The list is posted on success and on error, so observers always get a value.
        ApiClient.requestApi { it.takeout2() }.onSuccess {
            // If isSuccess is false or result is null, nothing is added and an empty list is
            // posted.
            if (isSuccess) {
                result?.forEach { item ->
                    list.addAll(DataWrapper.wrapAll(TakeOutWrapper(), item))
                }
            }
            resultLiveData.postValue(list)
        }.onError {
            resultLiveData.postValue(list)
        }.execute { }
    }
}
