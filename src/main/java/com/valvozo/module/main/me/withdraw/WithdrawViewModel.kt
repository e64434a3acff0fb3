/*
 * Runs the withdrawal flow. loadInfo fills ttlyInfo, and applyWithdraw reports through
 * applySuccess or applyFailed. All three LiveData come from saved-state delegates keyed by
 * property name, and every update uses postValue.
 */
package com.valvozo.module.main.me.withdraw

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.common.UserInfoManager
import com.valvozo.common.task.execute
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground

class WithdrawViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {

    internal val ttlyInfo by TtlyInfoDelegate()

    internal val applyFailed by ApplyFailedDelegate()

    internal val applySuccess by ApplySuccessDelegate()

    fun loadInfo() {
        ApiClient.requestApi { getTTLYMoney2() }.onSuccess {
            if (isSuccess) {
                ttlyInfo.postValue(result)
            } else {
                // A non-success response and a request failure both post null, so observers see
                // the same value in either case.
                ttlyInfo.postValue(null)
            }
        }.onFailure {
            ttlyInfo.postValue(null)
        }.execute { }
    }

    fun applyWithdraw(amount: Double, contact: String, name: String, payType: Int) {
        ApiClient.requestApi { withdrawApply2(amount, contact, name, payType) }.onSuccess {
            if (isSuccess) {
                launchOnBackground {
                    UserInfoManager.refreshUserInfo(0L)
                    // applySuccess is posted only after refreshUserInfo(0L) returns inside this
                    // block.
                    applySuccess.postValue("0")
                }
            } else if (isMobileNeedBind()) {
                applyFailed.postValue("-1")
            } else if (isWxNeedBind()) {
                applyFailed.postValue("-2")
            } else if (isIdcardNeedBind()) {
                applyFailed.postValue("-3")
            } else if (isIdcardNeedRebind()) {
                applyFailed.postValue("-4")
            } else if (isAlipayNeedBind()) {
                applyFailed.postValue("-5")
            } else {
                applyFailed.postValue(message)
            }
        }.onFailure {
            // A failed request posts fixed display text, so applyFailed carries either a negative
            // code or readable text.
            applyFailed.postValue("您的提现申请失败，请稍后重新提交")
        }.execute { }
    }
}
