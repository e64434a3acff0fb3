/*
 * Fetches the invite-code conditions and submits an invite code through requestApi. Each outcome
 * is posted into one of two LiveData fields for observers. Both fields come from the nested
 * delegate classes, which back them with SavedStateHandle entries keyed by property name. Each
 * request posts once, from either its response path or its error path.
 */
package com.valvozo.module.main.me.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.UserInfoManager
import com.valvozo.common.requestApi
import com.valvozo.common.task.execute
import com.valvozo.model.InviteCodeCondition
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.launchInBackground
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class InviteViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
  /**
   * Each read goes through the delegate, which looks up the saved-state LiveData stored under the
   * key "condition".
   */
  internal val condition by ConditionProperty()
  internal val applyResult by ApplyResultProperty()

  fun loadCondition() {
    (requestApi {
      inviteCodeChangeCondition()
    }.onResponse {
      if (isSuccess) {
        condition.postValue(result)
      } else {
        condition.postValue(null)
      }
    }.onError {
      condition.postValue(null)
    }).execute {}
  }

  fun bindInviteCode(inviteCode: String) {
    (requestApi {
      applyInviteCode(inviteCode)
    }.onResponse {
      if (isSuccess) {
        // The user info is refreshed before anything is posted, so "success" reaches observers
        // only after that refresh finishes.
        launchInBackground {
          UserInfoManager.refreshUserInfo(0L)
          // This literal shares its channel with error texts, so observers have to compare against
          // "success" to tell the outcomes apart.
          applyResult.postValue("success")
        }
      } else {
        if (message.isNullOrEmpty()) {
          applyResult.postValue("服务器异常，请稍候重试")
        } else {
          applyResult.postValue(message)
        }
      }
    }.onError {
      applyResult.postValue("服务器异常，请稍候重试")
    }).execute {}
  }

  class ApplyResultProperty : ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
      return getOrCreateLiveData(thisRef, property)
    }

    // Uses the saved-state LiveData keyed by the property name, or a fresh one if that fails
    fun getOrCreateLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
      return runCatching { thisRef.savedState.getLiveData<String>(property.name) }
        .onFailure { it.handle() }
        .getOrNull()
        ?: MutableLiveData()
    }
  }

  class ConditionProperty : ReadOnlyProperty<ScopedViewModel, MutableLiveData<InviteCodeCondition>> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<InviteCodeCondition> {
      return getOrCreateLiveData(thisRef, property)
    }

    // Uses the saved-state LiveData keyed by the property name, or a fresh one if that fails
    fun getOrCreateLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<InviteCodeCondition> {
      return runCatching { thisRef.savedState.getLiveData<InviteCodeCondition>(property.name) }
        .onFailure { it.handle() }
        .getOrNull()
        ?: MutableLiveData()
    }
  }
}
