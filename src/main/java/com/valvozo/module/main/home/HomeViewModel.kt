/*
 * Keeps the home screen's state: the category tabs, sign results, current page index, unread
 * count, error flag and login prompt flag. Most of these are read through the delegates from
 * savedState. loadTypes fetches the product category dictionary on a background coroutine and maps
 * each entry to a route item carrying a bundle. loadSignStatus and loadSignProgress call the API
 * in viewModelScope and post their outcomes to LiveData. updateLoginState stores the dismissal
 * flag that refreshLoginState later reads.
 */
package com.valvozo.module.main.home

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiHolder
import com.valvozo.common.ApiInterface
import com.valvozo.common.BaseResponse
import com.valvozo.common.task.execute
import com.valvozo.model.DictionaryItem
import com.valvozo.model.FragmentOptionDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.module.common.Platform2
import com.valvozo.util.handle
import com.zx.common.utils.asyncThisOnBackground

class HomeViewModel(
        application: Application, savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {

    internal val typesLiveData by TypesLiveDataDelegate {}
    internal val signData by SignDataDelegate()
    internal val requestSignData by RequestSignDataDelegate()

    internal var currentPageIndex by CurrentPageIndexDelegate(0)

    internal val notReadMessageCountLiveData by NotReadMessageCountDelegate()

    internal val isInErrorLiveData by IsInErrorDelegate()

    /**
     * Lives only in this instance, unlike the delegated properties, and only updateLoginState sets
     * it.
     */
    private var loginDismissed: Boolean = false
    val shouldShowLogin by ShouldShowLoginDelegate()

    fun updateLoginState(isDismissed: Boolean) {
        // Uses the argument, not the stored flag. With isDismissed false and no login this posts
        // true.
        shouldShowLogin.postValue(!isDismissed && !ApiInterface.hasLogin())
        loginDismissed = isDismissed
    }

    fun loadTypes() {
        launchOnBackground {
            showLoading()
            asyncThisOnBackground {
                runCatching {
                    // A response that is not a success posts nothing and leaves the error flag
                    // unset.
                    ApiHolder.withApi { getDictionary("HDKProductCategory") }
                            .takeIf { it.isSuccess() }
                            ?.let {
                                // An empty or null result posts an empty list without the
                                // favourite tab.
                                if (it.result.isNullOrEmpty()) {
                                    typesLiveData.postValue(emptyList())
                                } else {
                                    // Two categories give three tabs, with the favourite tab at
                                    // index 0.
                                    val list = it.result!!.map(::toRouteItem).toMutableList()
                                    // the "guess you like" tab always comes first
                                    list.add(
                                            0,
                                            FragmentOptionDto(
                                                    "/valvozo/module/fragment/main/home/content/favourite", "猜你喜欢",
                                                    buildBundle("猜你喜欢", 0)
                                            )
                                    )
                                    typesLiveData.postValue(list)
                                }
                            }
                }.onFailure {
                    // Any exception in the call or the mapping lands here. For example, a
                    // non-numeric enumItemValue makes toInt throw.
                    isInErrorLiveData.postValue(true)
                    it.handle(this@HomeViewModel)
                }
            }.await()
            // Reached only after await, so loading stays shown until the fetch and its posting
            // finish.
            hideLoading()
        }
    }

    fun refreshLoginState() {
        if (!ApiInterface.hasLogin() && !loginDismissed) {
            shouldShowLogin.postValue(true)
        } else
            shouldShowLogin.postValue(false)
    }

    fun loadSignStatus() {
        ApiClient.requestApi {
            checkUserSigned()
        }.onResult {
            if (isSuccess) {
                // A result of 0 posts true and any other value posts false. An unsuccessful
                // response posts nothing.
                if (result == 0) {
                    requestSignData.postValue(true)
                } else {
                    requestSignData.postValue(false)
                }

            }
        }.execute(viewModelScope) {
        }
    }

    fun loadSignProgress() {
        // onComplete posts whatever this holds, so -1 stays when onResult did not set it. toInt
        // truncates, so 0.255 gives 25.
        var progress = -1
        ApiClient.requestApi {
            sign()
        }.onResult {
            if (isSuccess) {
                // scaled to an integer percentage
                progress = (result!! * 100).toInt()
            }
        }.onComplete {
            signData.postValue(progress)
        }.execute(viewModelScope) {
        }
    }

    private fun buildBundleFromCategory(item: DictionaryItem): Bundle {
        // Throws when enumItemValue is not numeric. This is caught only by the runCatching in
        // loadTypes.
        return buildBundle(item.enumItemName, item.enumItemValue.toInt())
    }

    private fun buildBundle(name: String, type: Int?): Bundle {
        // platform is always Platform2.NONE here. type may be null.
        return bundleOf(
                "name" to name,
                "type" to type,
                "platform" to Platform2.NONE.value
        )
    }

    private fun createTypeRouteItem(name: CharSequence, bundle: Bundle): FragmentOptionDto {
        return FragmentOptionDto("/valvozo/module/fragment/main/home/content/type", name, bundle)
    }

    private fun toRouteItem(value: DictionaryItem) = with(value) {
        createTypeRouteItem(enumItemName, buildBundleFromCategory(value))
    }
}
