/*
 * Loads withdrawal records page by page and hands each batch to observers through LiveData.
 * loadFirstPage resets the shared currentPage and maxPage, fetches page 1 and posts to
 * refreshLiveData. loadNextPage continues from currentPage and posts to loadMoreLiveData, so
 * loadFirstPage should run first. Success, error and past-the-end cases each post a list, which
 * may be empty.
 */
package com.valvozo.module.main.me.withdraw

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.welmetro.recycler.DataWrapper
import com.valvozo.common.requestApi
import com.valvozo.common.task.complete
import com.valvozo.fans.WithdrawRecordItem
import com.valvozo.model.RecordItemDto
import com.valvozo.module.base.BaseViewModel

class WithdrawListViewModel(application: Application, savedStateHandle: SavedStateHandle) :
        BaseViewModel(application, savedStateHandle) {
    private val PAGE_SIZE = 10

    // Next page to request once the first page has been loaded
    private var currentPage = 2
    /**
     * Last page known to exist; it stays at Int.MAX_VALUE until a response marks its page as the
     * last one.
     */
    private var maxPage = Int.MAX_VALUE

    val refreshLiveData = MutableLiveData<List<DataWrapper<RecordItemDto>>>()
    val loadMoreLiveData = MutableLiveData<List<DataWrapper<RecordItemDto>>>()

    fun loadFirstPage(status: Int?) {
        currentPage = 2
        maxPage = Int.MAX_VALUE

        val list: MutableList<DataWrapper<RecordItemDto>> = mutableListOf()

        requestApi { getWithdrawRecord2(status, PAGE_SIZE, 1) }.onSuccess {
            if (isSuccess) {
                val pagedResponse = result
                if (pagedResponse?.isLastPage == true) {
                    // With maxPage at 1, currentPage 2 already exceeds it, so the next
                    // loadNextPage posts an empty list without making a request.
                    maxPage = 1
                }

                pagedResponse?.list?.forEach { bean ->
                    val wrappers =
                            DataWrapper.wrapAll(WithdrawRecordItem(status), bean)
                    list.addAll(wrappers)
                }
            }
            refreshLiveData.postValue(list)
        }.onError {
            refreshLiveData.postValue(list)
        }.complete {
        }
    }

    fun loadNextPage(status: Int?) {
        val list: MutableList<DataWrapper<RecordItemDto>> = mutableListOf()
        // For example, if page 3 came back as the last page, maxPage is 3 and currentPage is 4, so
        // 4 > 3 ends paging here.
        if (currentPage > maxPage) {
            loadMoreLiveData.postValue(list)
            return
        }
        requestApi { getWithdrawRecord2(status, PAGE_SIZE, currentPage) }.onSuccess {
            if (isSuccess) {
                val pagedResponse = result
                if (pagedResponse?.isLastPage == true) {
                    maxPage = currentPage
                }

                // The page only advances after a successful response, so a page that failed is
                // requested again on the next call.
                currentPage++
                pagedResponse!!.list?.forEach { bean ->
                    val wrappers =
                            DataWrapper.wrapAll(WithdrawRecordItem(status), bean)
                    list.addAll(wrappers)
                }
            }
            loadMoreLiveData.postValue(list)
        }.onError {
            loadMoreLiveData.postValue(list)
        }.complete {
        }
    }
}
