/*
 * Supplies the tab list LiveData by delegating each read to savedLiveData. It passes along the
 * consumer, the property, the element class and the LiveData returned by the previous read.
 */
package com.valvozo.module.main.home

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.FragmentOptionDto
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TypesLiveDataDelegate(
        private val consumer: (MutableLiveData<*>) -> Unit
) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<FragmentOptionDto>>> {
    /**
     * Belongs to one delegate instance. It is null before the first read and afterwards holds the
     * last value savedLiveData returned.
     */
    private var cache: MutableLiveData<List<FragmentOptionDto>>? = null
    override fun getValue(
            thisRef: ScopedViewModel, property: KProperty<*>
    ): MutableLiveData<List<FragmentOptionDto>> {
        return savedLiveData(
                thisRef,
                consumer,
                property,
                FragmentOptionDto::class.java,
                cache
        ).also {
            // Stored after every read, so the next call passes this LiveData back to
            // savedLiveData.
            cache = it
        }
    }

}
