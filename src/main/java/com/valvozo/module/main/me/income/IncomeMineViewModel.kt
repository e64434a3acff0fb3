/*
 * Loads the income detail list from the API and publishes it through incomeList as DataWrapper
 * items. Each load call starts from a fresh empty list. A failed or unsuccessful request therefore
 * posts an empty list instead of keeping the old data.
 */
package com.valvozo.module.main.me.income

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.fans.IncomeDetailsItem
import com.valvozo.model.IncomeDetailsDto
import com.valvozo.module.base.BaseViewModel
import com.welmetro.recycler.DataWrapper

class IncomeMineViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {
    val incomeList = MutableLiveData<List<DataWrapper<IncomeDetailsDto>>>()

    fun load(selectedIndex: Int) {
        val data = mutableListOf<DataWrapper<IncomeDetailsDto>>()
        ApiClient.requestApi { getIncomeDetails2() }
            .onResult {
                if (isSuccess) {
                    // Each result element is wrapped with an IncomeDetailsItem that holds its
                    // position and the caller's tab index. For example, three elements give items
                    // with positions 0, 1 and 2, all sharing the same selectedIndex.
                    result?.forEachIndexed { index, typedit ->
                        data.addAll(
                            DataWrapper.wrapAll(IncomeDetailsItem(index, selectedIndex), typedit)
                        )
                    }
                }
                // postValue can be called from any thread. This line is reached even when
                // isSuccess is false.
                incomeList.postValue(data)
            }
            .onError {
                incomeList.postValue(data)
            }
            .execute { }
    }
}
