/*
 * Drives a brand screen. refresh loads the banner list and the first goods page at the same time
 * and posts each to its own LiveData, and loadMore fetches further goods pages and merges them
 * into the goods list. Both use one page counter kept in the SavedStateHandle through
 * PersistedIntDelegate. That counter always holds the next page to request, so refresh resets it
 * before loadMore can continue from it. Both LiveData properties come from savedLiveData through a
 * delegate that remembers the instance it last got.
 */
package com.valvozo.module.main.home.content.favourite.icon.brand

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.model.BannerData
import com.valvozo.model.Goods
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.asyncOnBackground
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BrandIconViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    /**
     * Next page to request. It starts at 1, and every read and write goes through savedState under
     * the key "currentPage".
     */
    private var currentPage by PersistedIntDelegate(1)

    val bannerLiveData by BannerLiveDataDelegate()
    val goodsLiveData by GoodsLiveDataDelegate()

    fun refresh() {
        runAction {
            // Both blocks start before either is awaited, so the two requests run concurrently and
            // runAction finishes only after both have posted.
            val bannerDeferred = asyncOnBackground {
                val response = ApiHolder.withApi {
                    this.getBannerSettings("android", "brandSpecial")
                }
                if (response.isSuccess) {
                    bannerLiveData.postValue(response.result)
                } else {
                    // A failed request posts an empty list, which clears any banners already
                    // shown.
                    bannerLiveData.postValue(listOf())
                }
            }

            val goodsDeferred = asyncOnBackground {
                // After pages 1 to 3 have loaded, the counter is 4. This reset brings it back to
                // 1, and a non-empty first page then moves it to 2.
                currentPage = 1
                val response = ApiHolder.withApi {
                    // This requests the stored page, which has just been reset to 1.
                    this.getDefaultGoodsList("3", page = currentPage)
                }
                if (response.isSuccess) {
                    val resultList = response.result
                    if (resultList.isNotEmpty()) {
                        // The counter advances only on a non-empty page, so after an empty page
                        // loadMore asks for the same page again.
                        currentPage++
                    }
                    goodsLiveData.postValue(resultList)
                } else {
                    goodsLiveData.postValue(listOf())
                }
            }

            bannerDeferred.await()
            goodsDeferred.await()
        }
    }

    /**
     * Continues from the stored page without resetting it. On failure nothing is posted, and the
     * current list stays.
     */
    fun loadMore() {
        runAction {
            val response = ApiHolder.withApi {
                this.getDefaultGoodsList("3", page = currentPage)
            }
            if (response.isSuccess) {
                val resultList = response.result
                if (resultList.isNotEmpty()) {
                    currentPage++
                }
                val oldList = goodsLiveData.value
                if (oldList == null) {
                    goodsLiveData.postValue(resultList)
                } else {
                    // Replace already shown items by the freshly loaded ones and append them at the end
                    val newList = oldList.toMutableList()
                    // Matching uses Goods equality. For old [A, B, C] and loaded [B, D], the
                    // result is [A, C, B, D].
                    newList.removeAll(resultList)
                    newList.addAll(resultList)
                    goodsLiveData.postValue(newList)
                }
            }
        }
    }


    /** Keeps the value in the saved state handle, writing the default there when nothing is stored yet. */
    class PersistedIntDelegate(private val defaultValue: Int) :
        ReadWriteProperty<ScopedViewModel, Int> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): Int {
            return getStored(thisRef, property)
        }

        override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: Int) {
            setStored(thisRef, property, value)
        }

        private fun getStored(thisRef: ScopedViewModel, property: KProperty<*>): Int {
            // A failed read goes to handle and is treated like a missing value.
            var result = runCatching { thisRef.savedState.get<Int>(property.name) }
                .onFailure { it.handle() }
                .getOrNull()
            // Writing the default back means later reads find a stored value instead of falling
            // through here again.
            if (result == null) {
                result = defaultValue
                runCatching { thisRef.savedState.set(property.name, defaultValue) }
                    .onFailure { it.handle() }
            }
            return result
        }

        private fun setStored(thisRef: ScopedViewModel, property: KProperty<*>, value: Int) {
            runCatching { thisRef.savedState.set(property.name, value) }
                .onFailure { it.handle() }
        }
    }

    /**
     * Each read passes the previously returned instance to savedLiveData and keeps whatever comes
     * back. The consumer defaults to a no-op.
     */
    class BannerLiveDataDelegate(private val consumer: (Any?) -> Unit = {}) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<BannerData>>> {
        private var element: MutableLiveData<List<BannerData>>? = null

        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<List<BannerData>> {
            val data = thisRef.savedLiveData(consumer, property, BannerData::class.java, element)
            element = data
            return data
        }
    }

    /**
     * Works like BannerLiveDataDelegate, but for the goods list, passing Goods::class.java.
     */
    class GoodsLiveDataDelegate(private val consumer: (Any?) -> Unit = {}) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<Goods>>> {
        private var element: MutableLiveData<List<Goods>>? = null

        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<List<Goods>> {
            val data = thisRef.savedLiveData(consumer, property, Goods::class.java, element)
            element = data
            return data
        }
    }
}
