/*
 * Loads guide videos inside launchOnBackground and publishes them through videoListLiveData, which
 * LiveDataDelegate resolves on each read. A loading indicator is shown before the request and
 * hidden once it finishes.
 */
package com.valvozo.module.main.video.list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.model.VideoImageItem
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.EmptyLiveDataConsumer
import com.valvozo.util.handle

class VideoListViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {


    val videoListLiveData: MutableLiveData<List<VideoImageItem>>
            by LiveDataDelegate(EmptyLiveDataConsumer)

    fun refresh() {
        launchOnBackground {
            showLoading()
            try {
                val response = ApiHolder.withApi {
                    getGuideVideos2()
                }
                if (response.isSuccess()) {
                    // Null entries are dropped and a null result becomes an empty list. For
                    // example, [a, null, b] posts [a, b].
                    videoListLiveData.postValue(response.result.orEmpty().filterNotNull())

                } else {
                    videoListLiveData.postValue(emptyList())
                }
            } catch (e: Throwable) {
                // After the error is handled, an empty list is posted, as for an unsuccessful
                // response, so observers still receive a value.
                e.handle(this@VideoListViewModel)
                videoListLiveData.postValue(emptyList())
            }
            hideLoading()
        }
    }

}
