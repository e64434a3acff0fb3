/*
 * Loads promote material info in the background and publishes it through infoLiveData, which lives
 * in saved state by way of InfoLiveDataProperty. The loading indicator is shown before the request
 * and hidden after it, whether the request succeeds, fails or throws.
 */
package com.valvozo.module.main.me.material

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.withApi
import com.valvozo.model.PromoteMaterialDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle

class MaterialInfoViewModel constructor(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(application, savedStateHandle) {

    val infoLiveData: MutableLiveData<PromoteMaterialDto> by InfoLiveDataProperty()

    fun refresh() {
        launchOnBackground {
            showLoading()
            runCatching {
                val response = withApi { getPromoteMaterialInfo2() }
                // An unsuccessful response only shows its message and leaves the previous value in
                // place.
                if (response.isSuccess) {
                    infoLiveData.postValue(response.result)
                } else {
                    showToast(response.message)
                }
            }.onFailure {
                it.handle(this@MaterialInfoViewModel)
            }
            hideLoading()
        }
    }

}
