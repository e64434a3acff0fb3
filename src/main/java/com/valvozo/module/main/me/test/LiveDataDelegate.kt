/*
 * Property delegate that gives a ScopedViewModel a MutableLiveData<String> from its savedState,
 * keyed by the property's name; for example, testResult uses the key "testResult". If the lookup
 * throws, handle() receives the error.
 */
package com.valvozo.module.main.me.test

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 用于MVVM中的LiveData委托，以属性名为key从SavedStateHandle中取得MutableLiveData，使其可以保持状态
 */
class LiveDataDelegate :
    ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {

    /**
     * 一个MVVM中会用到的LiveData
     *
     * MutableLiveData<String> 类型
     *
     * 本质是一个 内部对象SavedStateHandle 通过key-value 保存传入 key的LiveData
     */
    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ):MutableLiveData<String> {
        // 获取失败时不崩溃，返回新的MutableLiveData
        val kResult = runCatching {
            thisRef.savedState.getLiveData<String>(property.name)
        }
        kResult.exceptionOrNull()?.handle()
        // The fallback is not linked to savedState, so values posted to it are not kept there.
        return kResult.getOrNull() ?: MutableLiveData<String>()
    }
}
