/*
 * Fetches promote posters from the API, publishes their description and a title taken from the
 * first poster, and turns the cached posters into wrapped rows on an observable list. bindPoster
 * stores a bitmap and platform that every row shares, and subscribes to a selection event that
 * updates selectedIndex and rebuilds the rows. refreshPosters reuses cached posters when present
 * and otherwise fetches them with the stored platform, so bindPoster must run first for that
 * platform to be set.
 */
package com.valvozo.module.main.life.promote

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.common.ApiClient
import com.valvozo.fans.PromotePosterItem
import com.valvozo.model.PromotePosterDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.FunctionObserver
import com.zx.common.utils.AppEventHub

class PromotePosterViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    val itemsLiveData by lazy { MutableLiveData<List<DataWrapper<PromotePosterDto>>>() }
    val descLiveData by lazy { MutableLiveData<String>() }
    val titleLiveData by lazy { MutableLiveData<String>() }

    var selectedIndex = 0
    private var items: List<PromotePosterDto>? = null
    private var posterBitmap: Bitmap? = null

    private var platform: String? = null

    /**
     * Only caches the posters and posts the description and title; rows are not posted until
     * rebuildItems runs. On failure or an empty list, nothing changes.
     */
    fun loadPromoteData(position: String?) {
        ApiClient.requestApi { getDetailUserInfo2(position) }
            .handle {
                if (isSuccess && !result?.list.isNullOrEmpty()) {
                    items = result!!.list!!
                    descLiveData.postValue(result.desc)
                    // The first poster supplies the title.
                    titleLiveData.postValue(items!![0]?.elmImg)
                }
            }
            .execute { }
    }

    fun bindPoster(bitmap: Bitmap?, platform: String?) {
        this.posterBitmap = bitmap
        this.platform = platform
        // Selection events change the highlighted poster; the observer is kept for later removal.
        AppEventHub.Holder.get().with("valvozo_event_promote_poster_invite", Int::class.javaObjectType).observeForever(
            FunctionObserver {
                // The event payload is the new selected index.
                selectedIndex = it!!
                rebuildItems()
            }.apply {
                observerMap["valvozo_event_promote_poster_invite"] = this
            })
    }

    fun refreshPosters() {
        if (items.isNullOrEmpty()) {
            // Unlike loadPromoteData, a successful but empty or null list is still cached and
            // rebuilt, which posts an empty row list.
            ApiClient.requestApi { getDetailUserInfo2(platform) }.handle {
                if (isSuccess) {
                    result!!.apply {
                        items = list
                        rebuildItems()
                        descLiveData.postValue(desc)
                    }
                }
            }.execute { }
        } else {
            rebuildItems()
        }
    }

    fun rebuildItems() {
        // This local list shadows the field, so the cached posters are reached through this.items.
        val items = ArrayList<DataWrapper<PromotePosterDto>>()
        // With three posters and selectedIndex 1, only the second poster is marked selected; all
        // three get the same bitmap.
        this.items?.forEachIndexed { index, promotePosterDto ->
            promotePosterDto.selected = index == selectedIndex
            promotePosterDto.bitmap = posterBitmap
            // Each row receives the platform, the whole poster list and its own index.
            items += DataWrapper.wrapAll(PromotePosterItem(platform, this.items!!, index), promotePosterDto)
        }
        itemsLiveData.postValue(items)
    }
}
