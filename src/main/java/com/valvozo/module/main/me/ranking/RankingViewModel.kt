/*
 * Fetches a paged fan ranking for a rank type and publishes it through two LiveData streams:
 * refreshRanking loads page 1 as the full list, loadMoreRanking loads the next page for appending.
 * Both read or change currentPage, so a refresh must run before load-more gives consistent paging.
 * Each result is wrapped with a FansRankingItem for the rank type.
 */
package com.valvozo.module.main.me.ranking

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.fans.FansRankingItem
import com.valvozo.model.RankingDto
import com.valvozo.module.base.BaseViewModel

class RankingViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    private val PAGE_SIZE = 20

    // Next page to request when loading more; page 1 is fetched by refresh
    private var currentPage = 2

    /**
     * Holds the full list after a refresh; an empty list is posted when the call fails or reports
     * no success.
     */
    val rankingItems = MutableLiveData<List<DataWrapper<RankingDto>>>()
    /**
     * Holds only the newest page's items; it is empty when nothing more was returned or the call
     * failed.
     */
    val moreItems = MutableLiveData<List<DataWrapper<RankingDto>>>()

    fun refreshRanking(rankType: Int) {
        // Resetting here makes the next load-more request page 2 again.
        currentPage = 2
        val list = arrayListOf<DataWrapper<RankingDto>>()
        ApiClient.requestApi {
            it.topFans2(type = rankType, pageSize = PAGE_SIZE, pageNo = 1)
        }.onSuccess {
            if (isSuccess) {
                result?.forEach { data ->
                    list.addAll(
                        DataWrapper.wrapAll(
                            FansRankingItem(rankType), data
                        )
                    )
                }
            }
            rankingItems.postValue(list)
        }.onError {
            rankingItems.postValue(list)
        }.execute {
        }
    }

    fun loadMoreRanking(rankType: Int) {
        val list = arrayListOf<DataWrapper<RankingDto>>()
        ApiClient.requestApi {
            it.topFans2(type = rankType, pageSize = PAGE_SIZE, pageNo = currentPage)
        }.onSuccess {
            if (isSuccess) {
                if (!result.isNullOrEmpty()) {
                    // Advances only when the page had items, so an empty or failed page keeps the
                    // same page number for the next call.
                    currentPage++
                    result?.forEach { data ->
                        list.addAll(
                            DataWrapper.wrapAll(
                                FansRankingItem(rankType),
                                data
                            )
                        )
                    }
                }
            }
            moreItems.postValue(list)
        }.onError {
            moreItems.postValue(list)
        }.execute {
        }
    }
}
