/*
 * Backs the "me" screen. It loads notice banners and an official tutor contact into LiveData from
 * background coroutines. It also decides whether interactive ads are shown, and which of two
 * configured ad URLs to open, by comparing remote config in ApiInterface.config against two
 * preference-backed click records. Failures are passed to handle() instead of propagating.
 */
package com.valvozo.module.main.me

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.common.withApi
import com.valvozo.model.BannerData
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.launchInBackground
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MeViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    /**
     * Persisted string with an empty default. Together with clickAdUrl2 it holds the ad URLs
     * treated as already clicked, which isAdEnabled and resolveClickUrl compare against.
     */
    internal var clickAdUrl1 by PreferenceProperty({ "clicked_interactive_url1" }, String::class.java, "").delegate()
    internal var clickAdUrl2 by PreferenceProperty({ "clicked_interactive_url2" }, String::class.java, "").delegate()
    internal val bannerData: MutableLiveData<List<BannerData>> by savedLiveData<BannerData>()
    /**
     * The LiveData is fetched from saved state under the property name on every read. If that
     * lookup throws, the error is handled and a new, unsaved MutableLiveData is returned instead.
     */
    internal val tutorCode: MutableLiveData<String> by object : ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
            return try {
                thisRef.savedState.getLiveData<String>(property.name)
            } catch (ignore: Throwable) {
                ignore.handle()
                null
            } ?: MutableLiveData()
        }
    }

    fun loadBanners() {
        launchInBackground {
            try {
                val response = withApi { getBannerSettings("android", "noticeBanner") }
                // Posts only when the call succeeded and the list is non-empty, so an empty or
                // failed result leaves the previous banners in place.
                if (response.isSuccess() && response.result?.isNotEmpty() == true) {
                    bannerData.postValue(response.result)
                }
            } catch (ignore: Throwable) {
                ignore.handle()
            }
        }
    }

    fun loadTutorCode() {
        launchInBackground {
            showLoading()
            try {
                val response = withApi { getOfficialTutor() }
                // On a non-empty tutor code it also refreshes user info. Every other outcome posts
                // null so observers can clear the code.
                if (response.isSuccess() && response.result?.tutorWeChat?.isNotEmpty() == true) {
                    tutorCode.postValue(response.result?.tutorWeChat)
                    UserInfoManager.refreshUserInfo(0L)
                } else {
                    tutorCode.postValue(null)
                }
            } catch (ignore: Throwable) {
                tutorCode.postValue(null)
                ignore.handle()
            }
            // Sits after the try/catch, which swallows every Throwable, so loading is hidden on
            // success, empty and error paths alike.
            hideLoading()
        }
    }

    /**
     * Both URLs must be present, and an explicit interactiveOpen of false disables ads (null does
     * not). When isOpen is not true, ads stay enabled only until both click records are non-empty.
     */
    fun isAdEnabled(): Boolean {
        val advert1 = ApiInterface.config?.advert?.interactiveAdUrl1
        val advert2 = ApiInterface.config?.advert?.interactiveAdUrl2
        if (advert1.isNullOrEmpty() || advert2.isNullOrEmpty()) {
            return false
        }
        if (ApiInterface.config?.advert?.interactiveOpen == false) {
            return false
        }
        if (ApiInterface.config?.advert?.isOpen != true
                && !clickAdUrl1.isNullOrEmpty() && !clickAdUrl2.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun resolveClickUrl(index: Int): String {
        val advert1 = ApiInterface.config?.advert?.interactiveAdUrl1
        val advert2 = ApiInterface.config?.advert?.interactiveAdUrl2
        if (advert1.isNullOrEmpty()) return advert2 ?: ""
        if (advert2.isNullOrEmpty()) return advert1 ?: ""
        // 优先返回未被点击过的链接
        val clickedUrl = if (index == 0) {
            if (advert1 == clickAdUrl1 || advert1 == clickAdUrl2) {
                advert2
            } else {
                advert1
            }
        } else {
            if (advert2 == clickAdUrl1 || advert2 == clickAdUrl2) {
                advert1
            } else {
                advert2
            }
        }
        saveClickUrl(clickedUrl)
        return clickedUrl
    }

    private fun saveClickUrl(url: String) {
        // 不保存点击记录
    }

    /**
     * Refreshes user info in the background, passing onCreate through unchanged.
     */
    fun waitFor(onCreate: Long) {
        launchInBackground {
            UserInfoManager.refreshUserInfo(onCreate)
        }
    }
}
