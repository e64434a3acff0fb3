/*
 * Loads an order summary header and paged income records for one related id, name and selected
 * time, all filtered by orderType, and publishes them through three LiveData streams. Each request
 * ends by posting a list, which is empty when the call fails or errors, so observers always get an
 * answer. refreshOrders fetches page 1 and resets paging. loadMoreOrders fetches the current page
 * and advances only when that page had records.
 */
package com.valvozo.module.main.me.orders

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.fans.IncomeItem
import com.valvozo.fans.OrdersSumItem
import com.valvozo.model.IncomeDto
import com.valvozo.model.OrderSumDto
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class OrdersViewModel2(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    private val pageSize = 20
    // Next page for loadMoreOrders; refreshOrders always fetches page 1
    private var page = 2
    /**
     * Sent as orderSource in every request, so set it before calling any load method.
     */
    var orderType = 0
    val headerItems = MutableLiveData<List<DataWrapper<OrderSumDto>>>()
    val itemsLiveData =  MutableLiveData<List<DataWrapper<IncomeDto>>>()
    /**
     * Holds only the newest page, not the accumulated list, so observers must append it
     * themselves.
     */
    val moreItemsLiveData =  MutableLiveData<List<DataWrapper<IncomeDto>>>()


    fun loadInitialOrders(relateId:String,relateName:String,selectTime:String){
        val headerList = mutableListOf<DataWrapper<OrderSumDto>>()
        requestApi{teamOrderSum(selectTime = selectTime,relateUuid=relateId,relateName=relateName,orderSource = orderType)}.onResult{
            if (isSuccess) {
                // Each summary in result is wrapped with an OrdersSumItem built from 2 and the
                // current orderType.
                val list = DataWrapper.wrapAll(OrdersSumItem(2, orderType), result)
                headerList.addAll(list)

            }
            // Posted even when isSuccess is false, giving observers an empty header.
            headerItems.postValue(headerList)

        }.onError{
            headerItems.postValue(headerList)
        }.execute {}
    }
    fun refreshOrders(relateId:String,relateName:String,selectTime:String){
        // Resetting here makes the next loadMoreOrders request page 2, right after this page-1
        // fetch.
        page = 2
        val cacheItems = mutableListOf<DataWrapper<IncomeDto>>()
        requestApi { incomeRecord(selectTime = selectTime, pageSize = pageSize, page = 1, relateId = relateId, relateName = relateName,orderSource = orderType) }.onResult {
            if (isSuccess) {
                result?.let { items ->
                    for (item in items) {
                        val wrapPairs = DataWrapper.wrapAll(IncomeItem(), item)
                        cacheItems.addAll(wrapPairs)
                    }
                }
            }
            itemsLiveData.postValue(cacheItems)
        }.onError{
            itemsLiveData.postValue(cacheItems)
        }.execute {}
    }
    fun loadMoreOrders(relateId:String,relateName:String,selectTime:String){
        val cacheItems = mutableListOf<DataWrapper<IncomeDto>>()
        requestApi { incomeRecord(selectTime = selectTime, pageSize = pageSize, page = page, relateId = relateId, relateName = relateName,orderSource = orderType)  }.onResult {

            if (isSuccess) {
                // A failed or empty page leaves page unchanged, so the next call repeats it. For
                // example, page 2 returning 20 records moves the next request to page 3.
                result?.let { items ->
                    if (items.isNotEmpty()) page ++
                    for (item in items) {
                        val wrapPairs = DataWrapper.wrapAll(IncomeItem(), item)
                        cacheItems.addAll(wrapPairs)
                    }
                }
            }
            moreItemsLiveData.postValue(cacheItems)
        }.onError{
            moreItemsLiveData.postValue(cacheItems)
        }.execute {}
    }
}
