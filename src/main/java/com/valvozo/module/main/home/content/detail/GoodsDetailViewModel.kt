/*
 * Holds its state in delegated properties, each kept in savedState under its own property name, so
 * renaming a property changes its key.
 */
package com.valvozo.module.main.home.content.detail

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform2

class GoodsDetailViewModel(application: Application, savedStateHandle: SavedStateHandle) :BaseViewModel(application, savedStateHandle){
    val goodsInfoLiveData by GoodsInfoDelegate()
    private val collectStateLiveData by CollectStateDelegate()
    var platform by PlatformDelegate(Platform2.TB.value)
    var id by IdDelegate("")
    /**
     * Avoids a JVM clash with setFromJump, the name an is-prefixed property's setter would
     * otherwise get.
     */
    @set:JvmName("setIsFromJump")
    private var isFromJump by FromJumpDelegate(false)
    fun refresh(){

    }
    fun setFromJump(boolean: Boolean){
        isFromJump =boolean
    }

}
