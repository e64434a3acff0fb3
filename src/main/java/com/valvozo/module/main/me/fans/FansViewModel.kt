/*
 * Fetches a paged fans list through ApiClient using the current followType, filter and sort,
 * copies type onto each FansDto and wraps it with a FansFilterItem. loadFans requests page 1,
 * resets the page cursor and posts to fansLiveData. loadMoreFans requests the cursor's page and
 * posts to moreFansLiveData. Both post a list on success, failure or error, so observers always
 * get a reply.
 */
package com.valvozo.module.main.me.fans

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.fans.FansFilterItem
import com.valvozo.model.FansDto
import com.valvozo.module.base.BaseViewModel

class FansViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    private val pageSize = 20

    // next page for loadMoreFans; page 1 is requested by loadFans
    private var currentPage = 2

    /**
     * Copied onto every FansDto before wrapping.
     */
    var type = 1
        private set

    var followType:Int = 1
    var filter:Int = 1
    var sort:Int = 1
    val fansLiveData = MutableLiveData<List<DataWrapper<FansDto>>>()
    val moreFansLiveData = MutableLiveData<List<DataWrapper<FansDto>>>()


    fun loadFans() {
        // Page 1 is fetched below, so the next loadMoreFans asks for page 2.
        currentPage = 2
        val list = arrayListOf<DataWrapper<FansDto>>()
        ApiClient.requestApi {
            fliterMyFans2(followType,filter,sort, pageSize, 1)
        }.onSuccess {
            if (isSuccess) {
                result?.forEach { fansDto ->
                    fansDto.type = this@FansViewModel.type
                    list.addAll(
                        DataWrapper.wrapAll(
                            FansFilterItem(followType == 2),
                            fansDto
                        )
                    )
                }
            }
            // When isSuccess is false the list is still empty, so observers get an empty list.
            fansLiveData.postValue(list)
        }.onError {
            fansLiveData.postValue(list)
        }.execute {
        }
    }

    fun loadMoreFans() {
        val list = arrayListOf<DataWrapper<FansDto>>()
        ApiClient.requestApi {
            fliterMyFans2(
                followType, filter, sort,
                pageSize,
                currentPage
            )
        }.onSuccess {
            if (isSuccess) {
                result?.let {
                    if (it.isNotEmpty()) {
                        // The cursor advances only on a non-empty page, so an empty or failed page
                        // is requested again next time; a full page 2 moves it to 3.
                        currentPage++
                        it.forEach { fansDto ->
                            fansDto.type = this@FansViewModel.type
                            list.addAll(
                                DataWrapper.wrapAll(
                                    FansFilterItem(followType == 2),
                                    fansDto
                                )
                            )
                        }
                    }
                }
            }
            // Empty when nothing came back or the request failed.
            moreFansLiveData.postValue(list)
        }.onError {
            moreFansLiveData.postValue(list)
        }.execute {
        }
    }
}
