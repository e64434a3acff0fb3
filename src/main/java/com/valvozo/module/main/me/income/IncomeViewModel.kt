/*
 * Loads monthly income records page by page and publishes them as wrapped list items through two
 * LiveData streams: one for a fresh first page and one for appended pages. refresh requests page 1
 * and resets the next-page cursor to 2. loadMore requests the cursor's page and advances the
 * cursor only when that page returned records. Each path posts a list on success and on error, so
 * observers get a value either way, possibly empty.
 */
package com.valvozo.module.main.me.income

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.fans.MonthIncomeBinder
import com.valvozo.model.MonthIncomeDto
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class IncomeViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    private val PAGE_SIZE = 10

    /**
     * This is the next page loadMore will request. It starts at 2 because refresh always fetches
     * page 1.
     */
    private var currentPage = 2

    val refreshLiveData = MutableLiveData<List<DataWrapper<MonthIncomeDto>>>()
    val loadMoreLiveData = MutableLiveData<List<DataWrapper<MonthIncomeDto>>>()

    fun refresh() {
        currentPage = 2
        val newData = mutableListOf<DataWrapper<MonthIncomeDto>>()
        ApiClient.requestApi { getMonthIncomeRecord2(PAGE_SIZE, 1) }
            .onSuccess {
                if (isSuccess) {
                    result?.forEach {
                        newData.addAll(DataWrapper.wrapAll(MonthIncomeBinder(), it))
                    }
                }
                // When isSuccess is false, this posts the empty list.
                refreshLiveData.postValue(newData)
            }.onError {
                refreshLiveData.postValue(newData)
            }.execute(action = {
                // nothing to do once the request has finished
            })
    }

    fun loadMore() {
        val newData = mutableListOf<DataWrapper<MonthIncomeDto>>()
        ApiClient.requestApi { getMonthIncomeRecord2(PAGE_SIZE, currentPage) }
            .onSuccess {
                if (isSuccess) {
                    if (!result.isNullOrEmpty()) {
                        // An empty reply leaves the cursor unchanged, so the next loadMore asks
                        // for the same page again. For example, if pages 2 and 3 return rows, the
                        // cursor ends at 4.
                        currentPage++
                        result?.forEach {
                            newData.addAll(DataWrapper.wrapAll(MonthIncomeBinder(), it))
                        }
                    }
                }
                loadMoreLiveData.postValue(newData)
            }.onError {
                loadMoreLiveData.postValue(newData)
            }.execute(action = {
                // nothing to do once the request has finished
            })
    }
}
