/*
 * Loads a user's fans list page by page, and their fans count, through requestApi, and posts the
 * results to LiveData. refreshFans resets the page cursor, and loadMoreFans advances it after each
 * non-empty page. A userId of 0 is sent as self flag 1, and any other id as 0. On error an empty
 * list is still posted, so observers always receive a result.
 */
package com.valvozo.module.main.me.fans

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.fans.FansListItem
import com.valvozo.model.FansDto
import com.valvozo.model.FansNumberDto
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class FansViewModel4(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {

    var userId: Long = 0L

    private val PAGE_SIZE = 20

    // next page for loadMoreFans; page 1 is loaded by refreshFans
    private var pageNo: Int = 2

    var type = 1

    /**
     * Because of the delegate, this LiveData is stored in savedState under the key "fansNumber".
     */
    internal val fansNumber by FansNumberDelegate()

    val fansList = MutableLiveData<List<DataWrapper<FansDto>>>()
    val loadMoreList = MutableLiveData<List<DataWrapper<FansDto>>>()

    fun refreshFans() {
        pageNo = 2
        val list = ArrayList<DataWrapper<FansDto>>()
        val self = if (userId == 0L) 1 else 0
        requestApi {
            getMyFans2(self, type, userId, PAGE_SIZE, 1)
        }.onResponse {
            if (isSuccess) {
                result?.forEach {
                    it.type = this@FansViewModel4.type
                    list.addAll(DataWrapper.wrapAll(FansListItem(), it))
                }
            }
            fansList.postValue(list)
        }.onError {
            fansList.postValue(list)
        }.execute { }
    }

    fun loadMoreFans() {
        val list = ArrayList<DataWrapper<FansDto>>()
        val self = if (userId == 0L) 1 else 0
        requestApi {
            getMyFans2(self, type, userId, PAGE_SIZE, pageNo)
        }.onResponse {
            if (isSuccess) {
                if (!result.isNullOrEmpty()) {
                    // The cursor moves only when a page has items, so an empty or failed page is
                    // requested again on the next call. For example, after a refresh, a non-empty
                    // page 2 moves pageNo to 3.
                    pageNo++
                    result?.forEach {
                        it.type = this@FansViewModel4.type
                        list.addAll(DataWrapper.wrapAll(FansListItem(), it))
                    }
                }
            }
            loadMoreList.postValue(list)
        }.onError {
            loadMoreList.postValue(list)
        }.execute { }
    }

    fun loadFansNumber() {
        requestApi {
            val self = if (userId == 0L) 1 else 0
            getFansNum2(self, type, userId)
        }.onResponse {
            if (isSuccess) {
                // On failure the previous count stays in place.
                fansNumber.postValue(result)
            }
        }.execute { }
    }
}
