/*
 * Fetches sign-income records page by page and wraps each record as list items using
 * SignRecordItem. First-page results go to refreshLiveData and later pages to loadMoreLiveData.
 * refresh and loadMore share currentPage, so refresh resets the paging that loadMore advances.
 */
package com.valvozo.module.main.me.income

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.fans.SignRecordItem
import com.valvozo.model.SignRecord
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class IncomeViewModel2(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    private val PAGE_SIZE = 10
    val refreshLiveData by lazy {
        MutableLiveData<List<DataWrapper<SignRecord>>>()
    }
    val loadMoreLiveData by lazy {
        MutableLiveData<List<DataWrapper<SignRecord>>>()
    }
    // page 1 is fetched by refresh(), so loadMore() continues from page 2
    private var currentPage = 2

    fun refresh() {
        // Resetting here makes the next loadMore ask for page 2 again, however far earlier paging
        // went.
        currentPage = 2
        val data = mutableListOf<DataWrapper<SignRecord>>()
        ApiClient.requestApi {
            getSignIncome2(PAGE_SIZE, 1)
        }.onResponse {
            if (isSuccess()) {
                result?.forEach { model ->
                    data.addAll(DataWrapper.wrapAll(SignRecordItem(), model))
                }
            }
            // Posted on every outcome, so observers always get a list; it is empty when the
            // request fails or yields nothing.
            refreshLiveData.postValue(data)
        }.onError {
            refreshLiveData.postValue(data)
        }.execute {}
    }

    fun loadMore() {
        val data = mutableListOf<DataWrapper<SignRecord>>()
        ApiClient.requestApi {
            getSignIncome2(PAGE_SIZE, currentPage)
        }.onResponse {
            if (isSuccess() && !result.isNullOrEmpty()) {
                // The page advances only after a non-empty successful page, so an empty or failed
                // response retries the same page; e.g. page 2 with records makes the next call ask
                // for page 3.
                currentPage++
                result?.forEach { model ->
                    data.addAll(DataWrapper.wrapAll(SignRecordItem(), model))
                }
            }
            loadMoreLiveData.postValue(data)
        }.onError {
            loadMoreLiveData.postValue(data)
        }.execute {}
    }

}
