/*
 * Requests the fans count on each loadFans call and, only on success, posts it to live data kept
 * in saved state under the key fansNumber.
 */
package com.valvozo.module.main.me.fans

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.model.FansNumberDto
import com.valvozo.module.base.BaseViewModel

class FansViewModel3(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    private val fansNumberDelegate = LiveDataDelegate()
    internal val fansNumber: MutableLiveData<FansNumberDto> by fansNumberDelegate
    fun loadFans() {
        requestApi { getFansNum2(1, 4, 0L) }
            .onResult {
                // Failed results are ignored, so observers keep the previous value.
                if (isSuccess) {
                    fansNumber.postValue(result)
                }
            }.execute { }
    }

}
