/*
 * Fetches an H5 link for the oil page on a background coroutine and publishes it through
 * resultLiveData, or shows a toast or the shared error handler when the request fails.
 */
package com.valvozo.module.main.life.oil

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.model.H5Dto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle

class OilViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application,
    savedStateHandle) {

    /**
     * Written with postValue from the background coroutine, so observers receive it on the main
     * thread.
     */
    val resultLiveData = MutableLiveData<H5Dto>()

    private var url: String = "https://test-open.czb365.com/redirection/todo/?platformType=YOUR_PLATFORM_TYPE&platformCode=YOUR_PLATFORM_CODE"


    fun loadOilData() {
        launchOnBackground {
            showLoading()
            try {
                val result =
                    ApiHolder.withApi {getTuanYouUrl2()}
                if (result.isSuccess()) {
                    resultLiveData.postValue(result.result)
                } else {
                    showToast(result.message)
                }
            } catch (t: Throwable) {
                t.handle(this@OilViewModel)
            }
            // This sits after the try/catch, so the loading indicator is also dismissed on failure
            // once handle returns.
            hideLoading()
        }
    }
}
