/*
 * Holds the invite poster list for display: loadList fetches invite settings, and refreshItems
 * marks the selected entry, attaches the QR bitmap and share text, and posts the wrapped items to
 * listLiveData. setPoster stores the poster data and subscribes to an app event whose integer
 * becomes the selected index and triggers a refresh. bindWx sends a profile update and reports
 * success or failure through wxSet. refreshItems needs loadList to have stored a list first.
 */
package com.valvozo.module.main.me.invite

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.common.ApiInterface
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.fans.InvitePosterItem
import com.valvozo.model.InviteDto
import com.valvozo.module.base.BaseViewModel
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils

class InvitePosterViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    private lateinit var list: List<InviteDto>
    val listLiveData = MutableLiveData<List<DataWrapper<InviteDto>>>()
    var selectedIndex = 0
    private var qrBitmap: Bitmap? = null
    private var shareText: String? = null
    private val wxSetProperty = LiveDataDelegate()
    /**
     * Backed by saved-state live data under the key "wxSet", taken from the property name.
     */
    internal val wxSet by wxSetProperty

    fun setPoster(qrBitmap: Bitmap?, shareText: String?) {
        this.qrBitmap = qrBitmap
        this.shareText = shareText
        AppEventHub.get()
            .with("valvozo_event_invite_poster_invite", Int::class.javaObjectType)
            .observeForever(FunctionObserver<Int?> {
                selectedIndex = it!!
                refreshItems()
            })
    }

    fun bindWx(wx: String) {
        requestApi { updateUserInfo2("", wx, "", "") }
            .onResult {
                if (isSuccess) {
                    ApiInterface.handleResponse(result)
                    wxSet.postValue(true)
                } else wxSet.postValue(false)
            }
            .onError {
                wxSet.postValue(false)
            }
            .execute { }
    }

    fun loadList() {
        requestApi { getInviteSettings2() }
            .onResult {
                if (isSuccess) {
                    // A null result becomes an empty list, so refreshItems then posts an empty
                    // list.
                    list = result.orEmpty()
                    refreshItems()
                }
            }
            .execute { }
    }

    fun refreshItems() {
        val list = mutableListOf<DataWrapper<InviteDto>>()
        this.list.forEachIndexed { index, inviteDto ->
            inviteDto.selected = selectedIndex == index
            inviteDto.qrBitmap = qrBitmap
            inviteDto.shareText = shareText
            list.addAll(
                DataWrapper.wrapAll(InvitePosterItem(this.list, index), inviteDto)
            )
        }
        listLiveData.postValue(list)
    }

    /**
     * Clears the event key that setPoster subscribes to.
     */
    fun destroy() {
        ExtensionsUtils.clearBroadcast("valvozo_event_invite_poster_invite")
    }
}
