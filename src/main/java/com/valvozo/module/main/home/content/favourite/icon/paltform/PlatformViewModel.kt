/*
 * Keeps the user's chosen shopping platform in saved state and builds a list of category tabs for
 * it. loadCategories picks a dictionary name from the platform, fetches that dictionary in the
 * background and turns each item into a FragmentOptionDto. Each option carries a bundle with the
 * item's name, its type and the platform value. The list, headed by an extra "all" entry, is
 * posted to optionsLiveData. A failed request or a thrown error posts an empty list instead.
 */
package com.valvozo.module.main.home.content.favourite.icon.paltform

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.model.DictionaryItem
import com.valvozo.model.FragmentOptionDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.module.common.Platform
import com.valvozo.util.EmptyLiveDataConsumer
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PlatformViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(
    application,
    savedStateHandle
) {

    /**
     * Both categoryName and bundleFor read this, so setting it before loadCategories changes both
     * the dictionary requested and the platform value in every bundle.
     */
    internal var platform by SavedStateDelegate(Platform.TB)

    internal val optionsLiveData by OptionsLiveDataDelegate()

    private class OptionsLiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<FragmentOptionDto>>> {

        private var cached: MutableLiveData<List<FragmentOptionDto>>? = null

        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<List<FragmentOptionDto>> {
            // Each read hands the previous instance back through cached and stores the new result,
            // so later reads build on the earlier one.
            cached = thisRef.savedLiveData(
                consumer = EmptyLiveDataConsumer.instance,
                property = property,
                clazz = FragmentOptionDto::class.java,
                cached = cached
            )
            return cached!!
        }
    }

    // Keeps the value in the saved state handle, storing the default on first read
    private class SavedStateDelegate<T : Any>(
        private val default: T
    ) : ReadWriteProperty<ScopedViewModel, T> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): T {
            // A throwing read is reported and then treated like a missing key, so the default is
            // returned.
            val value = try {
                thisRef.savedState.get<T>(property.name)
            } catch (e: Throwable) {
                handle(e)
                null
            } ?: default.let {
                // If storing the default fails, the error is only reported and the default is
                // still returned.
                try {
                    thisRef.savedState.set(property.name, it)
                } catch (e: Throwable) {
                    handle(e)
                }
                it
            }
            return value
        }

        /**
         * Write failures are reported and dropped, so a later read may give the older or the
         * default value.
         */
        override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: T) {
            try {
                thisRef.savedState.set(property.name, value)
            } catch (e: Throwable) {
                handle(e)
            }
        }
    }

    /**
     * The item name serves as both the tab title and the "name" extra, and its value, as an Int,
     * becomes "type".
     */
    private fun bundleFor(item: DictionaryItem) = bundleFor(item.enumItemName, item.enumItemValue.toInt())
    private fun bundleFor(name: String, type: Int?) = bundleOf(
        "name" to name,
        "type" to type,
        "platform" to platform.value
    )

    /**
     * All options share one route and differ only in title and bundle.
     */
    private fun createOption(title: CharSequence, bundle: Bundle) = FragmentOptionDto("/valvozo/module/fragment/main/home/content/type", title, bundle)
    private fun toOption(item: DictionaryItem) = createOption(item.enumItemName, bundleFor(item))

    /**
     * TB and TM share one dictionary, and any other platform falls back to it.
     */
    private fun categoryName() = when (platform) {
        Platform.TB, Platform.TM -> "HDKProductCategory"
        Platform.JD -> "JDProductCategory"
        Platform.PDD -> "PDDProductCategory"
        else -> "HDKProductCategory"
    }

    fun loadCategories() {
        launchOnBackground {
            showLoading()
            try {
                // Because this runs off the main thread, results go out with postValue.
                // hideLoading follows the catch, so it runs on both success and failure.
                ApiHolder.withApi {
                    getDictionary2(categoryName()).let {
                        if (it.isSuccess) {
                            // For example, one item with value "3" gives two options: the
                            // prepended entry with type -1, then that item with type 3.
                            val options = it.result.map { item -> toOption(item) }.toMutableList()
                            // "All" option placed before the loaded categories
                            options.add(0, createOption("全部", bundleFor("全部", -1)))
                            optionsLiveData.postValue(options)
                        } else {
                            optionsLiveData.postValue(emptyList())
                        }
                    }
                }
            } catch (e: Throwable) {
                optionsLiveData.postValue(emptyList())
                handle(e, this@PlatformViewModel)
            }
            hideLoading()
        }
    }
}
