/*
 * Keeps the main screen's state and its server lookups. The selected index and the last password
 * are kept in the saved state under their property names through delegate classes, so they survive
 * the view model being recreated. checkClipboard reads the clipboard and, when it holds new text,
 * looks up matching goods and posts them, or null, to passwordGoods. loadGoods fetches the dialog
 * goods once per instance into goodsLiveData. selectGoods reports a chosen id to the server.
 */
package com.valvozo.module.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.common.ApiInterface
import com.valvozo.model.RemoteDialogOption
import com.valvozo.model.SearchJump
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Mock
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MainViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    /**
     * Read and written under the key "currentIndex"; the first read stores and returns 0.
     */
    var currentIndex by SavedIntDelegate(0)
    val goodsLiveData = MutableLiveData<List<RemoteDialogOption>>()
    /**
     * Every access calls the delegate's getValue again, which asks the saved state for the live
     * data under the key "passwordGoods".
     */
    val passwordGoods by LiveDataDelegate()
    var password by SavedStringDelegate("")
    /**
     * This flag is a plain field and is not in the saved state, so a recreated view model loads
     * the goods again.
     */
    private var goodsLoaded = false

    // Looks up goods for a new password found in the clipboard
    fun checkClipboard() {
        // When the user is not logged in, the method returns at once and no loading indicator is
        // shown.
        if (!ApiInterface.hasLogin()) {
            return
        }
        launchOnBackground {
            showLoading()
            val clipBoard = ExtensionsUtils.getClipBoard()
            // A lookup runs only for non-empty text that differs from the stored password. Copying
            // the same text twice gives one lookup; the second check finds password equal to the
            // clipboard.
            if (password != clipBoard && clipBoard.isNullOrEmpty().not()) {
                this@MainViewModel.password = clipBoard!!
                if (password.isNotEmpty()) {
                    try {
                        ApiHolder.withApi {
                            val jumpInfo2 = getJumpInfo2(password)
                            if (jumpInfo2.isSuccess()) {
                                passwordGoods.postValue(jumpInfo2.result)
                            } else {
                                // Posting null on an unsuccessful result lets observers tell a
                                // failed lookup apart from an old result.
                                passwordGoods.postValue(null)
                            }
                        }
                    } catch (e: Throwable) {
                        // The exception is passed to handle with this view model, and then null is
                        // posted, the same as for an unsuccessful result.
                        e.handle(this@MainViewModel)
                        passwordGoods.postValue(null)
                    }
                }
            }
            // Reached whether or not a lookup ran, so the indicator from showLoading is hidden
            // each time.
            hideLoading()
        }
    }


    // Stores the value in the saved state under the property's name, writing the default on first read
    protected class SavedIntDelegate(private val defaultValue: Int) :
        ReadWriteProperty<ScopedViewModel, Int> {

        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): Int {
            var value: Int? = null
            try {
                value = thisRef.savedState.get<Int?>(property.name)
            } catch (e: Throwable) {
                e.handle()
            }
            // A missing key and a failed read both end here. The default is written back, so later
            // reads find a stored value.
            if (value == null) {
                value = defaultValue
                try {
                    thisRef.savedState[property.name] = value
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return value
        }

        override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: Int) {
            try {
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }

    // Stores the value in the saved state under the property's name, writing the default on first read
    protected class SavedStringDelegate(private val defaultValue: String) :
        ReadWriteProperty<ScopedViewModel, String> {

        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): String {
            var value: String? = null
            try {
                value = thisRef.savedState.get<String?>(property.name)
            } catch (e: Throwable) {
                e.handle()
            }
            if (value == null) {
                value = defaultValue
                try {
                    thisRef.savedState[property.name] = value
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return value
        }

        override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: String) {
            try {
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }

    // Saved-state live data keyed by the property's name, or a fresh one if that fails
    protected class LiveDataDelegate :
        ReadOnlyProperty<ScopedViewModel, MutableLiveData<SearchJump>> {
        override fun getValue(
            thisRef: ScopedViewModel, property: KProperty<*>
        ): MutableLiveData<SearchJump> {
            var liveData: MutableLiveData<SearchJump>? = null
            try {
                liveData = thisRef.savedState.getLiveData<SearchJump?>(property.name)
            } catch (e: Throwable) {
                e.handle()
            }
            // When getLiveData throws, each call returns a new MutableLiveData that is not tied to
            // the saved state.
            return liveData ?: MutableLiveData()
        }

    }

    fun loadGoods() {
        if (goodsLoaded) {
            return
        }
        // The flag is set before the request starts, so a second call returns early even while the
        // first is still running or after it has failed.
        goodsLoaded = true
        launchOnBackground {
            try {
                val res = ApiHolder.withApi {
                    getRemoteDialog2()
                }
                if (res.isSuccess()) {
                    goodsLiveData.postValue(res.result)
                } else {
                    // A server message for an unsuccessful result is shown as a toast only when
                    // ActivityStackManager.isDebuggable() returns true.
                    if (ActivityStackManager.isDebuggable()) {
                        showToast(res.message)
                    }
                }
            } catch (e: Throwable) {
                Mock.mock(e)
            }
        }
    }

    fun selectGoods(id: String) {
        launchOnBackground {
            try {
                val res = ApiHolder.withApi {
                    reportDialog2(id)
                }
                res.isSuccess()
            } catch (e: Throwable) {
                Mock.mock(e)
            }
        }
    }

}
