/*
 * Loads the user, banner and click-image data for the life page and exposes each as
 * MutableLiveData. refresh runs in a main-scope coroutine: it shows loading, posts the current
 * user, then requests banners and the page config one after the other. An unsuccessful result
 * posts an empty list, and a thrown error goes to handle, so a failed banner request does not stop
 * the config request. The three LiveData properties come from delegates: two pass through
 * savedLiveData with a cached reference, and the user one is looked up in saved state by property
 * name.
 */
package com.valvozo.module.main.life

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiInterface
import com.valvozo.common.withApi
import com.valvozo.model.BannerData
import com.valvozo.model.ClickImageDto
import com.valvozo.model.UserInfo
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnThisMain
import com.valvozo.util.EmptyLiveDataConsumer
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.Log
import kotlin.jvm.internal.Ref
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LifeViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {

    /**
     * Set while a refresh coroutine is running, so any refresh call made during that time returns
     * at once.
     */
    private var isInit = false

    /**
     * Each delegate gets its own Ref.ObjectRef, which holds the LiveData from the last read so it
     * can be passed back to savedLiveData on the next read.
     */
    private val clickImagesDelegate =
        ClickImagesDelegate(EmptyLiveDataConsumer.instance, Ref.ObjectRef())
    private val bannerDelegate = BannerDelegate(EmptyLiveDataConsumer.instance, Ref.ObjectRef())
    private val userInfoDelegate = UserInfoDelegate()

    val clickImagesLiveData by clickImagesDelegate
    val bannerLiveData by bannerDelegate
    val userDetailInfoLiveData by userInfoDelegate

    fun resetUser(){
        // Compares with != (equals) and posts only on a difference. Because postValue is
        // asynchronous, two quick calls can both see the old value and both post.
        if (userDetailInfoLiveData.value != ApiInterface.currentUser()) {
            userDetailInfoLiveData.postValue(ApiInterface.currentUser())
        }
    }

    fun refresh() {
        if (isInit) return
        isInit = true
        launchOnThisMain {
            showLoading()
            userDetailInfoLiveData.postValue(ApiInterface.currentUser())
            try {
                val bannerResult = withApi { getBannerSettings("android", "lifeBanner") }
                // A result that is not successful posts an empty list, so observers clear the
                // banners instead of keeping the old ones.
                bannerLiveData.postValue(
                    if (bannerResult.isSuccess) bannerResult.result else emptyList()
                )
            } catch (t: Throwable) {
                t.handle(this@LifeViewModel)
            }
            try {
                val photoList = withApi { getLifePageConfig() }
                Log.logd(photoList.result)
                clickImagesLiveData.postValue(
                    if (photoList.isSuccess) photoList.result.orEmpty().filterNotNull() else emptyList()
                )
            } catch (t: Throwable) {
                t.handle(this@LifeViewModel)
            }
            hideLoading()
            // Cleared at the end so a later refresh can run. Both requests catch their errors, so
            // this line is reached even when they fail.
            isInit = false
        }
    }

    class ClickImagesDelegate(
        private val consumer: (MutableLiveData<*>) -> Unit,
        private val cache: Ref.ObjectRef<MutableLiveData<List<ClickImageDto>>?>
    ) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<ClickImageDto>>> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<List<ClickImageDto>> {
            // On the first read cache.element is null. Whatever savedLiveData returns replaces the
            // cache for the next read.
            @Suppress("UNCHECKED_CAST")
            val liveData = savedLiveData(thisRef, consumer, property, ClickImageDto::class.java, cache.element)
            cache.element = liveData
            return liveData
        }
    }

    class BannerDelegate(
        private val consumer: (MutableLiveData<*>) -> Unit,
        private val cache: Ref.ObjectRef<MutableLiveData<List<BannerData>>?>
    ) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<BannerData>>> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<List<BannerData>> {
            @Suppress("UNCHECKED_CAST")
            val liveData = savedLiveData(thisRef, consumer, property, BannerData::class.java, cache.element)
            cache.element = liveData
            return liveData
        }
    }

    class UserInfoDelegate() : ReadOnlyProperty<ScopedViewModel, MutableLiveData<UserInfo>> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<UserInfo> {
            // The lookup runs again on every read of the property.
            return thisRef.findLiveData(property)
        }

        private fun ScopedViewModel.findLiveData(
            property: KProperty<*>
        ): MutableLiveData<UserInfo> {
            @Suppress("UNCHECKED_CAST")
            return try {
                // The key is the property name, e.g. "userDetailInfoLiveData". If the lookup
                // throws, the error is handled and a new MutableLiveData is returned, so callers
                // never get null. That LiveData is not linked to saved state.
                savedState.getLiveData<UserInfo>(property.name)
            } catch (t: Throwable) {
                t.handle()
                null
            } ?: MutableLiveData()
        }
    }

}
