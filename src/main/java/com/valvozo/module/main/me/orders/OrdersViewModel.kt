/*
 * Fetches an order summary and paged order lists through requestApi, then publishes them, wrapped
 * for a recycler, on three LiveData fields. refreshOrders loads page 1 and resets the page
 * counter, and loadMoreOrders then requests the counter's page, so a refresh should come before
 * any load-more. Every request posts a list whether it succeeds or fails, and the list is empty
 * when nothing usable came back.
 */
package com.valvozo.module.main.me.orders

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.fans.OrderItem
import com.valvozo.fans.OrdersSumItem
import com.valvozo.model.OrderDto
import com.valvozo.model.OrderSumDto
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class OrdersViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    private val PAGE_SIZE = 20
    // next page requested by loadMoreOrders; refreshOrders itself loads page 1
    private var page = 2
    /**
     * Sent to the API alongside each method's own String type parameter, which shadows this
     * property inside the lambdas.
     */
    var type = 1

    val orderInfoLiveData = MutableLiveData<List<DataWrapper<OrderSumDto>>>()
    val refreshedOrdersLiveData = MutableLiveData<List<DataWrapper<OrderDto>>>()
    val moreOrdersLiveData = MutableLiveData<List<DataWrapper<OrderDto>>>()

    fun loadOrderInfo(time: String, endTime: String, type: String) {
        val orderInfo = ArrayList<DataWrapper<OrderSumDto>>()
        requestApi {
            getMyOrderSum2(time, endTime, this@OrdersViewModel.type, type)
        }.onSuccess {
            // A response that does not report success still posts the empty list, so observers
            // hear back on every request.
            if (isSuccess) {
                orderInfo.addAll(
                    DataWrapper.wrapAll(
                        OrdersSumItem(1, this@OrdersViewModel.type),
                        result
                    )
                )
            }
            orderInfoLiveData.postValue(orderInfo)
        }.onFailure {
            orderInfoLiveData.postValue(orderInfo)
        }.execute {}
    }

    fun refreshOrders(time: String, endTime: String, type: String) {
        // Reset first so that a later loadMoreOrders continues from page 2 after this request for
        // page 1.
        page = 2
        val orders = ArrayList<DataWrapper<OrderDto>>()
        requestApi {
            getMyOrder2(time, endTime, this@OrdersViewModel.type, type, PAGE_SIZE, 1)
        }.onSuccess {
            if (isSuccess) {
                // A null result leaves orders empty; each element is wrapped with its own
                // OrderItem.
                result?.run {
                    for (s in this) {
                        orders.addAll(DataWrapper.wrapAll(OrderItem(), s))
                    }
                }
            }
            refreshedOrdersLiveData.postValue(orders)
        }.onFailure {
            refreshedOrdersLiveData.postValue(orders)
        }.execute {}
    }

    fun loadMoreOrders(time: String, endTime: String, type: String) {
        val orders = ArrayList<DataWrapper<OrderDto>>()
        requestApi {
            getMyOrder2(time, endTime, this@OrdersViewModel.type, type, PAGE_SIZE, page)
        }.onSuccess {
            if (isSuccess) {
                val result = this.result
                // The counter advances only on a non-empty page: after a refresh, a filled page 2
                // moves it to 3, while an empty page 3 leaves it at 3, so the next call asks for
                // page 3 again.
                if (!result.isNullOrEmpty()) {
                    page++
                    for (resultData in result) {
                        orders.addAll(DataWrapper.wrapAll(OrderItem(), resultData))
                    }
                }
            }
            moreOrdersLiveData.postValue(orders)
        }.onFailure {
            moreOrdersLiveData.postValue(orders)
        }.execute {}
    }

}
