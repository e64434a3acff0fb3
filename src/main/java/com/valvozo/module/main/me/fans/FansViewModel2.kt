/*
 * Loads the user's fans list from searchMyFans2 in pages of 20 and publishes each batch through
 * LiveData for a list screen. loadFirstPage requests page 1 and posts to refreshItems, while
 * loadNextPage requests the stored page number and posts to loadMoreItems. Each returned dto gets
 * its type set to 1 before being wrapped with FansListItem.
 */
package com.valvozo.module.main.me.fans

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.fans.FansListItem
import com.valvozo.model.FansDto
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class FansViewModel2(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    private val PAGE_SIZE: Int = 20
    // next page for loadNextPage; loadFirstPage always requests page 1
    private var page = 2
    val type = 1
    /**
     * Sent with every request, so call loadFirstPage after changing it.
     */
    var keyword: String = ""

    val refreshItems: MutableLiveData<List<DataWrapper<FansDto>>> = MutableLiveData()
    val loadMoreItems: MutableLiveData<List<DataWrapper<FansDto>>> = MutableLiveData()

    fun loadFirstPage() {
        // Resets the counter so the next loadNextPage asks for page 2.
        page = 2
        val itemsMutable = mutableListOf<DataWrapper<FansDto>>()
        requestApi { searchMyFans2(keyword, PAGE_SIZE, 1) }.onSuccess {
            if (isSuccess) {
                result?.forEach { dto ->
                    dto.type = type
                    itemsMutable.addAll(DataWrapper.wrapAll(FansListItem(), dto))
                }
            }
            // An unsuccessful response still posts, but with an empty list.
            refreshItems.postValue(itemsMutable)
        }.onError {
            refreshItems.postValue(itemsMutable)
        }.execute { }
    }

    fun loadNextPage() {
        val itemsMutable = mutableListOf<DataWrapper<FansDto>>()
        requestApi { searchMyFans2(keyword, PAGE_SIZE, page) }.onSuccess {
            if (isSuccess) {
                if (!result.isNullOrEmpty()) {
                    // Advances only after a non-empty page: if page 2 returns items, the next
                    // request asks for page 3; an empty, failed or unsuccessful response leaves
                    // page at 2.
                    page++
                    result?.forEach { dto ->
                        dto.type = type
                        itemsMutable.addAll(DataWrapper.wrapAll(FansListItem(), dto))
                    }
                }
            }
            loadMoreItems.postValue(itemsMutable)
        }.onError {
            loadMoreItems.postValue(itemsMutable)
        }.execute { }
    }

}
