/*
 * Loads a paged goods list and a banner list from the API and publishes them as wrapped lists
 * through LiveData. refresh resets paging, fetches the first goods page, then chains the banner
 * request, posting to goodsLiveData and bannersLiveData. loadMore fetches the next page into
 * moreGoodsLiveData. pageIndex is the state both methods share: it advances only after a
 * successful, non-empty page.
 */
package com.valvozo.module.main.home.content.favourite.icon.brand

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.fans.GoodsListItem
import com.valvozo.fans.HomeBanner
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class BrandViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    /**
     * The next page to request. It starts at 1 and is set back to 1 by refresh.
     */
    private var pageIndex = 1

    val goodsLiveData = MutableLiveData<List<DataWrapper<*>>>()
    val bannersLiveData = MutableLiveData<List<DataWrapper<*>>>()


    val moreGoodsLiveData = MutableLiveData<List<DataWrapper<*>>>()

    /**
     * Set to true once the banner step completes, and to false when either the goods request or
     * the banner request fails.
     */
    val loadingLiveData2 = MutableLiveData<Boolean>()

    private val bannerAdapter = HomeBanner()
    private val goodsAdapter = GoodsListItem()

    fun refresh() {
        ApiClient
            .requestApi2 {
                // Resetting here restarts paging. For example, after two loaded pages pageIndex is
                // 3, and refresh asks for page 1 again.
                pageIndex = 1
                getDefaultGoodsList2("3", page = pageIndex)
            }
            .then {
                if (isSuccess) {
                    if (result.isNotEmpty()) {
                        // An empty page leaves pageIndex unchanged, so the next loadMore asks for
                        // the same page again.
                        pageIndex++
                    }
                    goodsLiveData.postValue(DataWrapper.wrapList(goodsAdapter, result))
                } else {
                    goodsLiveData.postValue(emptyList())
                }
            }
            .onError {
                goodsLiveData.postValue(emptyList())
                loadingLiveData2.postValue(false)
            }
            .map {
                // The banner request is chained after the goods request and uses fixed platform
                // and position keys.
                getBannerSettings2("android", "brandSpecial")
            }
            .then {
                if (isSuccess) {
                    bannersLiveData.postValue(DataWrapper.wrapAll(bannerAdapter, result))
                } else {
                    bannersLiveData.postValue(emptyList())
                }
                loadingLiveData2.postValue(true)
            }
            .onError {
                bannersLiveData.postValue(emptyList())
                loadingLiveData2.postValue(false)
            }
            .execute()
    }

    fun loadMore() {
        ApiClient
            .requestApi2 {
                getDefaultGoodsList2("3", page = pageIndex)
            }
            .then {
                if (isSuccess) {
                    // This follows the same rule as refresh. After refresh loads a non-empty page
                    // 1, pageIndex is 2, and a non-empty page 2 here makes it 3.
                    if (result.isNotEmpty()) {
                        pageIndex++
                    }
                    moreGoodsLiveData.postValue(DataWrapper.wrapList(goodsAdapter, result))
                } else {
                    moreGoodsLiveData.postValue(emptyList())
                }
            }
            .onError {
                // On error an empty list is still posted, so observers always receive a result for
                // each loadMore call.
                moreGoodsLiveData.postValue(emptyList())
            }
            .execute()
    }
}
