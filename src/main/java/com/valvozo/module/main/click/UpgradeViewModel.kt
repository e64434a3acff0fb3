/*
 * Backs an upgrade screen: loadUpgradeInfo publishes fetched progress, or null on any failure, and
 * checkUpgrade publishes whether the apply request succeeded, both into live data resolved by
 * delegates keyed on the property names; delay refreshes user info in the background.
 */
package com.valvozo.module.main.click

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground

class UpgradeViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {

    internal val upgradeResult by UpgradeResultDelegate()
    internal val progress by ProgressDelegate()

    fun delay(timeMills: Long) {
        launchOnBackground {
            UserInfoManager.refreshUserInfo(timeMills)
        }
    }

    fun loadUpgradeInfo(upgradeId: Int) {
        // Without a login no request is made and observers get null, the same signal as a failed
        // fetch.
        if (!ApiInterface.hasLogin()) {
            progress.postValue(null)
            return
        }
        requestApi { getUpdateProgress2(upgradeId) }.onResponse {
            if (isSuccess) {
                progress.postValue(result)
            } else {
                progress.postValue(null)
            }
        }.onError {
            progress.postValue(null)
        }.execute { }
    }

    fun checkUpgrade() {
        requestApi { upgradeApply2() }.onResponse {
            // A rejected response and a transport error both reach observers as false.
            upgradeResult.postValue(isSuccess)
        }.onError {
            upgradeResult.postValue(false)
        }.execute { }
    }
}
