/*
 * Builds the route entries for a favourites tab from dictionary categories fetched for the current
 * platform. refresh() runs in the background and fetches the dictionary under the platform's key.
 * It maps each item to a FragmentOptionDto, prepends one leading entry and posts the list to a
 * LiveData. Both that LiveData and platform are delegates backed by the view model's saved state.
 * Setting platform before refresh keeps the fetched key and the platform inside each bundle in
 * step.
 */
package com.valvozo.module.main.home.content.favourite.icon.cheap

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.api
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

class CheapFavouriteViewModel(application: Application, savedState: SavedStateHandle) :
    BaseViewModel(application, savedState) {
    /**
     * The delegate keeps the last instance returned by savedLiveData and hands it back on the next
     * read.
     */
    internal val refreshLiveData: MutableLiveData<List<FragmentOptionDto>> by RefreshLiveDataDelegate()
    /**
     * Each read goes to saved state, and the first read with nothing stored writes TB there.
     */
    internal var platform: Platform by PlatformDelegate(Platform.TB)
    fun refresh() {
        launchOnBackground {
            showLoading()
            // postValue is used because this block runs off the main thread, and the posted value
            // is never null: an exception or an unsuccessful result becomes an empty list.
            refreshLiveData.postValue(try {
                api {
                    getDictionary2(platform.platformCategoryKey)
                }.run {
                    // When isSuccess is false this chain yields null, which falls through to
                    // emptyList below.
                    result.takeIf { isSuccess }
                        ?.map { it.toRoutePostcard() }
                        ?.toMutableList()
                        ?.apply {
                            // leading entry with an empty name and type -1, ahead of the fetched categories
                            add(
                                0,
                                newRoutePostcard("", buildBundle("", -1))
                            )
                        }
                }
            } catch (e: Throwable) {
                // The error goes to this view model's handler, and the null lets the elvis supply
                // the empty list.
                e.handle(this@CheapFavouriteViewModel)
                null
            } ?: emptyList())
            // Exceptions from the fetch and mapping are caught above, so loading is hidden after
            // failures as well.
            hideLoading()
        }
    }

    private fun DictionaryItem.toRoutePostcard() =
        newRoutePostcard(enumItemName, buildBundle())


    /**
     * Runs inside refresh's try, so if toInt throws here, the whole refresh posts an empty list.
     */
    private fun DictionaryItem.buildBundle(): Bundle = buildBundle(
        enumItemName, enumItemValue.toInt()
    )

    /**
     * platform is read at call time, so every bundle carries the platform current during mapping.
     */
    private fun buildBundle(name: String?, type: Int?): Bundle {
        return bundleOf(
            "name" to name,
            "type" to type,
            "" to true,
            "platform" to platform.value
        )
    }

    private fun newRoutePostcard(title: CharSequence?, bundle: Bundle): FragmentOptionDto {
        return FragmentOptionDto("/valvozo/module/fragment/main/home/content/type", title, bundle)
    }

    private class RefreshLiveDataDelegate :
        ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<FragmentOptionDto>>> {
        private var cache: MutableLiveData<List<FragmentOptionDto>>? = null

        override operator fun getValue(
            viewModel: ScopedViewModel, property: KProperty<*>
        ): MutableLiveData<List<FragmentOptionDto>> {
            // The previous instance is passed in, and whatever savedLiveData returns replaces the
            // cache.
            return savedLiveData(
                viewModel,
                EmptyLiveDataConsumer.instance,
                property,
                FragmentOptionDto::class.java,
                cache
            ).also {
                cache = it
            }
        }
    }

    /**
     * TB, TM and any unlisted platform all use the same key.
     */
    private val Platform.platformCategoryKey: String
        get() = when (this) {
            Platform.TB, Platform.TM -> "HDKProductCategory"
            Platform.JD -> "JDProductCategory"
            Platform.PDD -> "PDDProductCategory"
            else -> "HDKProductCategory"
        }

    // Keeps the value in the view model's saved state, falling back to (and storing) the default.
    private class PlatformDelegate(private val defaultValue: Platform) :
        ReadWriteProperty<ScopedViewModel, Platform> {
        override operator fun getValue(
            viewModel: ScopedViewModel, property: KProperty<*>
        ): Platform {
            // A failed read is handled and treated as null, so the default is returned.
            return readSavedState(viewModel, property)
                ?: defaultValue.also {
                    runCatching {
                        // Storing the default means later reads find a value in saved state.
                        viewModel.savedState[property.name] = it
                    }.onFailure { e -> e.handle() }
                }
        }

        override operator fun setValue(
            viewModel: ScopedViewModel, property: KProperty<*>, value: Platform
        ) {
            runCatching {
                // A failed write is handled and swallowed, so reads keep returning the earlier
                // value.
                viewModel.savedState[property.name] = value
            }.onFailure { it.handle() }
        }

        private fun readSavedState(
            viewModel: ScopedViewModel, property: KProperty<*>
        ): Platform? {
            return runCatching {
                viewModel.savedState.get<Platform>(
                    property.name
                )
            }.onFailure { it.handle() }.getOrNull()
        }
    }
}
