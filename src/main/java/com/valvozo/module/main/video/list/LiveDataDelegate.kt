/*
 * Supplies a view model's video-list MutableLiveData as a read-only delegated property. Each read
 * calls savedLiveData with the view model, the consumer, the property and the item class, and
 * caches the result in ref for the next read.
 */
package com.valvozo.module.main.video.list

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.VideoImageItem
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * ref may be given an existing live data; if left null, the first read passes null to
 * savedLiveData.
 */
class LiveDataDelegate(
    private val consumer: (MutableLiveData<List<VideoImageItem>>) -> Unit,
    private var ref: MutableLiveData<List<VideoImageItem>>? = null
) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<VideoImageItem>>> {

    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<List<VideoImageItem>> {
        return resolveLiveData(thisRef, property)
    }

    fun resolveLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<List<VideoImageItem>> {
        // the previously resolved live data is handed back in and replaced by the result
        return savedLiveData(
            thisRef,
            consumer,
            property,
            VideoImageItem::class.java,
            ref
        ).also {
            ref = it
        }
    }
}
