/*
 * Fetches the Ele.me mini-program info at most once per view model and publishes it through a
 * LiveData that is backed by saved state. loadMiniProgramPic checks and sets a flag, then runs the
 * request on a background coroutine with loading shown. A successful response's result is posted.
 * Otherwise the server message is toasted, or a thrown error is passed to handle.
 */
package com.valvozo.module.main.life.ele

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.withApi
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle

/**
 * 饿了么小程序
 */
class ELeMeViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    private val miniProgramPicUrlDelegate = MiniProgramPicLiveDataDelegate() //小程序图片链接mLiveData代理
    /**
     * The delegate uses this property's name as the SavedStateHandle key.
     */
    val miniProgramPicUrlLiveData by miniProgramPicUrlDelegate //小程序图片链接mLiveData
    private var loaded = false

    fun loadMiniProgramPic() {
        if (loaded) {
            return
        }
        // The flag is set before launching, so repeated calls, including calls after a failed
        // request, make no further request.
        loaded = true
        launchOnBackground {
            showLoading()
            try {
                val response = withApi { getELeMeMiniProgramInfo2() } //小程序图片
                if (response.isSuccess) {
                    // postValue is used because this code runs on a background coroutine.
                    miniProgramPicUrlLiveData.postValue(response.result)
                } else {
                    showToast(response.message)
                }
            } catch (e: Throwable) {
                e.handle(this@ELeMeViewModel)
            }
            // Loading is hidden after success, a server error or a caught exception.
            hideLoading()
        }
    }
}
