/*
 * Loads the user message list in pages of 10 for a refreshable list. refresh always requests page
 * 1 and resets the next page to 2. loadMore requests currentPage and advances it only when that
 * page returns items. Each call posts to its own LiveData on success and on error. Each element of
 * the response list is wrapped with a new SysMsgItem, and the results are concatenated into one
 * list.
 */
package com.valvozo.module.main.home.list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.fans.SysMsgItem
import com.valvozo.model.MsgItem
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class HomeListViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {


    private val PAGE_SIZE = 10

    /**
     * Page 1 comes from refresh, so the first loadMore asks for page 2.
     */
    private var currentPage = 2
    val refreshResult: MutableLiveData<List<DataWrapper<MsgItem>>> = MutableLiveData()
    val loadMoreResult: MutableLiveData<List<DataWrapper<MsgItem>>> = MutableLiveData()


    fun refresh() {
        currentPage = 2
        val newList = arrayListOf<DataWrapper<MsgItem>>()
        ApiClient.requestApi {
            getUserMessage(PAGE_SIZE, 1)
        }.onSuccess {
            if (isSuccess) {
                // A failed status or a missing list adds nothing, so an empty list is posted.
                newList += result?.list?.flatMap { DataWrapper.wrapAll(SysMsgItem(), it) } ?: emptyList()
            }
            refreshResult.postValue(newList)
        }.onError {
            // Errors post the still-empty list, so observers always get a value to stop a refresh
            // indicator.
            refreshResult.postValue(newList)
        }.execute {}
    }

    fun loadMore() {
        val newList = arrayListOf<DataWrapper<MsgItem>>()
        ApiClient.requestApi {
            getUserMessage(PAGE_SIZE, currentPage)
        }.onSuccess {
            if (isSuccess) {
                // An empty or missing page leaves currentPage unchanged. The next loadMore then
                // asks for the same page again.
                if (result?.list.isNullOrEmpty().not()) {
                    currentPage ++
                    newList += result?.list?.flatMap { DataWrapper.wrapAll(SysMsgItem(), it) } ?: emptyList()
                }
            }
            loadMoreResult.postValue(newList)
        }.onError {
            // As in refresh, an error posts an empty list and leaves currentPage unchanged.
            loadMoreResult.postValue(newList)
        }.execute {}
    }


}
