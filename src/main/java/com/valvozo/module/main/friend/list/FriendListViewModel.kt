/*
 * Loads a paged list of goods from one of two feeds and publishes the rows, wrapped as recycler
 * items, through LiveData. setType picks the feed and the item delegate that wraps each row, so it
 * should be called before reload. reload fetches page one into itemsLiveData, and loadMore fetches
 * later pages into moreItemsLiveData; both share pageIndex and hasNext. Failed or skipped loads
 * post an empty list. requestAddFriend fetches a share text for one goods item into textLiveData.
 */
package com.valvozo.module.main.friend.list

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.valvozo.fans.FriendChoicenessItem
import com.valvozo.fans.FriendSourceItem
import com.valvozo.model.DailySelectionData
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform2
import com.welmetro.recycler.DataWrapper
import com.welmetro.recycler.ItemDelegate
import com.valvozo.common.task.execute

class FriendListViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    /**
     * Set by reload and cleared only when a successful page returns an empty list; loadMore does
     * nothing while it is false.
     */
    private var hasNext = false
    /**
     * Keeps loadMore from starting overlapping requests; it is set before the request and cleared
     * in onComplete, and reload never touches it.
     */
    private var isLoading = false
    /**
     * Each LiveData is created on first access by a factory object that acts as the lazy
     * initializer.
     */
    val itemsLiveData by lazy(AltItemListLiveDataFactory)
    val moreItemsLiveData by lazy(ItemListLiveDataFactory)
    val textLiveData by lazy(StringLiveDataFactory)
    /**
     * Feed selector: 1 requests propaganda material, and any other value requests the daily
     * selection.
     */
    private var type: Int = 0
    /**
     * Next 1-based page to request; for example, reload fetches page 1 and, if that page has rows,
     * leaves 2 for the first loadMore.
     */
    private var pageIndex: Int = 1
    private val pageSize: Int = 20
    /**
     * setType replaces this delegate, and it is cast unchecked to ItemDelegate<Any> when rows are
     * wrapped.
     */
    private var itemLinker: ItemDelegate<*> = FriendSourceItem()//默认商品源

    /**
     * @param type 1：推广素材，0：每日精选
     */
    fun setType(type: Int) {
        // Any non-zero type selects FriendSourceItem, not only 1.
        if (type == 0) {//每日精选
            this.itemLinker = FriendChoicenessItem()
        } else {//商品源
            this.itemLinker = FriendSourceItem()
        }
        this.type = type
    }

    /**
     * Restarts paging at page 1 and posts the first page to itemsLiveData, replacing the earlier
     * list; an unsuccessful response or error posts an empty list.
     */
    fun reload() {
        hasNext = true
        pageIndex = 1
        if (type == 1) {
            ApiClient.requestApi { getPropagandaMaterial2(pageSize, pageIndex) }
                .onSuccess {
                    if (isSuccess) {
                        // The star-projected linker is cast to ItemDelegate<Any> so the result array
                        // can be spread into DataWrapper.wrapAll.
                        itemsLiveData.postValue(DataWrapper.wrapAll(itemLinker as ItemDelegate<Any>, *result!!.toTypedArray()))
                        // With pageSize 20, a page of 20 or 7 rows advances pageIndex. Only an
                        // empty page reaches the else branch, where a size of 0 is below 20 and
                        // clears hasNext.
                        if (result!!.isNotEmpty()) {
                            pageIndex++
                        } else if (result!!.size < pageSize) {
                            hasNext = false
                        }
                    } else {
                        itemsLiveData.postValue(emptyList())
                    }
                }
                .onError {
                    printStackTrace()
                    itemsLiveData.postValue(emptyList())
                }
                .execute {

                }
        } else {
            ApiClient.requestApi { getDailySelection2(pageSize, pageIndex) }
                .onSuccess {
                    if (isSuccess) {
                        itemsLiveData.postValue(DataWrapper.wrapAll(itemLinker as ItemDelegate<Any>, *result!!.toTypedArray()))
                        if (result!!.isNotEmpty()) {
                            pageIndex++
                        } else if (result!!.size < pageSize) {
                            hasNext = false
                        }
                    } else {
                        itemsLiveData.postValue(emptyList())
                    }
                }
                .onError {
                    printStackTrace()
                    itemsLiveData.postValue(emptyList())
                }
                .execute {

                }
        }
    }

    /**
     * Delivers the next page through moreItemsLiveData. If a load is in flight or hasNext is
     * false, it posts an empty list at once so observers still get a reply.
     */
    fun loadMore() {
        if (isLoading || !hasNext) {
            moreItemsLiveData.postValue(emptyList())
            return
        }
        isLoading = true
        if (type == 1) {
            ApiClient.requestApi { getPropagandaMaterial2(pageSize, pageIndex) }
                .onSuccess {
                    if (isSuccess) {
                        moreItemsLiveData.postValue(DataWrapper.wrapAll(itemLinker as ItemDelegate<Any>, *result!!.toTypedArray()))
                        if (result!!.isNotEmpty()) {
                            pageIndex++
                        } else if (result!!.size < pageSize) {
                            hasNext = false
                        }
                    } else {
                        moreItemsLiveData.postValue(emptyList())
                    }
                }
                .onError {
                    printStackTrace()
                    moreItemsLiveData.postValue(emptyList())
                }
                .onComplete {
                    // Without this reset, every later loadMore call would be skipped.
                    isLoading = false
                }
                .execute {

                }
        } else {
            ApiClient.requestApi { getDailySelection2(pageSize, pageIndex) }
                .onSuccess {
                    if (isSuccess) {
                        moreItemsLiveData.postValue(DataWrapper.wrapAll(itemLinker as ItemDelegate<Any>, *result!!.toTypedArray()))
                        if (result!!.isNotEmpty()) {
                            pageIndex++
                        } else if (result!!.size < pageSize) {
                            hasNext = false
                        }
                    } else {
                        moreItemsLiveData.postValue(emptyList())
                    }
                }
                .onComplete {
                    isLoading = false
                }
                .onError {
                    printStackTrace()
                    moreItemsLiveData.postValue(emptyList())
                }
                .execute {

                }
        }
    }

    /**
     * Does nothing when goodsId is null, when checkLogin returns false, or when type is not 0.
     */
    fun requestAddFriend(data: DailySelectionData) {
        data.goodsId?.toString()?.let { goodsId ->
            if (!ApiInterface.checkLogin {
                    if (!it) {
                        textLiveData.value = ""
                    }
                }) {
                return
            }
            if (type == 0) {
                // Requests goods info using the TB platform value, then posts tpwDesc, or null on
                // failure or error.
                ApiClient.requestApi { getPDDGoodsInfo2(goodsId, Platform2.TB.value) }
                    .onSuccess {
                        if (isSuccess) {
                            textLiveData.postValue(result?.tpwDesc)
                        } else {
                            textLiveData.postValue(null)
                        }
                    }
                    .onError {
                        printStackTrace()
                        textLiveData.postValue(null)
                    }
                    .execute()
                return
            }
        }
    }
}
