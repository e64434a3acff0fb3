/*
 * Loads paged order lists for one type and publishes them through two LiveData streams: the first
 * page goes to firstPageLiveData and later pages go to morePageLiveData. Each result entry is
 * wrapped with a TtlyOrderItem. loadFirstPage always requests page 1 and resets the counter to 2,
 * so calling it restarts paging.
 */
package com.valvozo.module.main.me.ttly

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.common.task.execute
import com.valvozo.common.ApiClient
import com.valvozo.model.OrderItem
import com.valvozo.fans.TtlyOrderItem
import com.valvozo.module.base.BaseViewModel

class TtlyOrderListViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    private val PAGE_SIZE = 20
    // page 1 is requested by loadFirstPage, so paging continues at page 2
    private var currentPage = 2
    /**
     * type is sent as the first request argument, so set it before loading.
     */
    var type = 1
    val firstPageLiveData = MutableLiveData<List<DataWrapper<OrderItem>>>()
    val morePageLiveData = MutableLiveData<List<DataWrapper<OrderItem>>>()

    fun loadFirstPage() {
        currentPage = 2
        val list = ArrayList<DataWrapper<OrderItem>>()
        ApiClient.requestApi {
            getH5ElmOrder2(type, PAGE_SIZE, 1)
        }.onResponse {
            // On failure, and on success with a null result, an empty list is still posted, here
            // and in onError, so observers always get a value.
            if (isSuccess) {
                result?.forEach {
                    list += DataWrapper.wrapAll(
                        TtlyOrderItem(),
                        it
                    )
                }
            }
            firstPageLiveData.postValue(list)
        }
            .onError {
                firstPageLiveData.postValue(list)
            }.execute { }
    }

    fun loadMorePage() {
        val list = ArrayList<DataWrapper<OrderItem>>()
        ApiClient.requestApi {
            getH5ElmOrder2(type, PAGE_SIZE, currentPage)
        }.onResponse {
            // The counter advances only when a non-empty page arrives, so an empty or failed page
            // is asked for again at the same page number on the next call.
            if (isSuccess && result.isNullOrEmpty().not()) {
                currentPage++
                result?.forEach {
                    list += DataWrapper.wrapAll(
                        TtlyOrderItem(),
                        it
                    )
                }
            }
            morePageLiveData.postValue(list)
        }.onError {
                morePageLiveData.postValue(list)
            }.execute { }
    }

}
