/*
 * Fetches the guide video list and publishes it through videoListLiveData, showing loading around
 * the request. A non-success response and a thrown error both post an empty list, so observers get
 * a value either way. The delegate keeps the LiveData it gets from savedLiveData and passes it
 * back on each read.
 */
package com.valvozo.module.main.video.guide

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.withApi
import com.valvozo.model.VideoImageItem
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class VideoListViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    /**
     * Each read goes through VideoListDelegate.getValue.
     */
    val videoListLiveData by VideoListDelegate()
    fun refresh() {
        this.launchOnBackground {
            showLoading()
            try {
                val response = withApi { getGuideVideos2() }
                if (response.isSuccess) {
                    // A null result becomes an empty list and null entries are dropped. postValue
                    // can be called off the main thread.
                    videoListLiveData.postValue(response.result.orEmpty().filterNotNull())
                } else {
                    videoListLiveData.postValue(emptyList())
                }
            } catch (e: Throwable) {
                // The error is passed to the shared handler before the empty list is posted.
                e.handle(this@VideoListViewModel)
                videoListLiveData.postValue(emptyList())
            }
            // Reached after both the success path and a caught failure.
            hideLoading()
        }
    }

    class VideoListDelegate(
        private val liveDataConsumer: (MutableLiveData<List<VideoImageItem>>) -> Unit = {}
    ) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<VideoImageItem>>> {
        // Null until the first read. After that, each getValue passes the previous instance in and
        // stores whatever comes back.
        private var liveData: MutableLiveData<List<VideoImageItem>>? = null
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<List<VideoImageItem>> {
            return savedLiveData(
                thisRef,
                liveDataConsumer,
                property,
                VideoImageItem::class.java,
                liveData
            ).also { liveData = it }
        }
    }
}
