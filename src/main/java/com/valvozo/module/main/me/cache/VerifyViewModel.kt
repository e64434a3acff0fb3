/*
 * Submits an identity check through attestation2 and reports the outcome in verifyResult: the
 * server message on failure, "success" after a user-info refresh, or a fixed message if the call
 * throws.
 */
package com.valvozo.module.main.me.cache

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.zx.common.utils.CoroutineUtils

class VerifyViewModel(
    application: Application, savedStateHandle: SavedStateHandle,
) : BaseViewModel(application, savedStateHandle) {

    /**
     * Stored in saved state under the key "verifyResult" via LiveDataProperty.
     */
    internal val verifyResult: MutableLiveData<String> by LiveDataProperty()
    fun submitVerify(type: Int, name: String, number: String) {
        // Work runs via launchInBackground, so results are posted with postValue rather than set
        // directly.
        CoroutineUtils.launchInBackground {
            try {
                ApiHolder.withApi { this.attestation2(type, name, number) }.let {
                    if (!it.isSuccess) {
                        verifyResult.postValue(it.message)
                    } else {
                        UserInfoManager.refreshUserInfo(0L)
                        verifyResult.postValue("success")
                    }
                }
            } catch (t: Throwable) {
                verifyResult.postValue("请重新认证")
                t.handle()

            }

        }
    }
}
