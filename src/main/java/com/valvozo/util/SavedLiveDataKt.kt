/*
 * Keeps a view model's list LiveData in a shared-preferences store so it can be restored later.
 * The view model's savedState maps each property name to the preference key holding its list.
 * savedLiveData looks that key up, seeds the LiveData from the stored list, and registers a
 * forever observer that records the key and writes each new list back.
 */
package com.valvozo.util

import androidx.lifecycle.MutableLiveData
import com.valvozo.module.base.launchOnThisMain
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.createSpProperty
import com.zx.common.utils.openSaveStateStore
import com.zx.common.utils.setSpValue
import kotlin.reflect.KProperty

/**
 * 清空sp中保存的状态
 */
fun clearCache() {
    val savedState = openSaveStateStore()
    savedState.clear()
}

/**
 * 创建一个基于sp的LiveData，数据变化时会写入sp，并在savedState中记录对应的sp key
 *
 * [data]不为空时直接返回[data]，否则先取[thisRef]中已有的tag；
 * savedState中有记录的key时从sp中恢复内容，没有时新建LiveData，
 * 然后在主线程中注册观察并调用[initializer]
 */
fun <T> savedLiveData(
    thisRef: ScopedViewModel,
    initializer: MutableLiveData<List<T>>.() -> Unit,
    property: KProperty<*>,
    clazz: Class<T>,
    data: MutableLiveData<List<T>>?
): MutableLiveData<List<T>> {
    if (data != null) return data
    // The key is unique to this view model instance and property, because it hashes the class
    // name, identity hash and property name together.
    val internalTag = Md5Utils.encode("saveState${thisRef.javaClass.name}${System.identityHashCode(thisRef)}${property.name}")
    val tag = thisRef.getTag(internalTag) as MutableLiveData<List<T>>?
    if (tag != null) return tag
    // A key found in savedState means a list was recorded earlier under it. A null key means
    // nothing has been recorded yet.
    var id: String? = thisRef.savedState[property.name]
    if (id == null) {
        id = internalTag
        return MutableLiveData<List<T>>().apply {
            thisRef.launchOnThisMain {
                // This LiveData has no initial value, so the observer first runs when a value is
                // set. Only then is the key recorded in savedState and the list written.
                observeForever {
                    thisRef.savedState[property.name] = id
                    setSpValue(openSaveStateStore().createSpProperty<List<T>>(id), it)
                }
                // The initializer runs after the observer is registered, so any values it sets are
                // persisted too.
                initializer(this@apply)
            }
        }
    }
    // Reading and assigning data goes through the preference entry stored under id, so the
    // assignment in the observer stores each new list.
    var data: List<T>? by openSaveStateStore().createSpProperty(id, clazz)
    return (if (null == data) MutableLiveData<List<T>>() else MutableLiveData<List<T>>(data)).apply {
        thisRef.launchOnThisMain {
            observeForever {
                thisRef.savedState[property.name] = id
                data = it
            }
            initializer.invoke(this@apply)
        }
        thisRef.setTagIfAbsent(id, this)
    }
}

/** The form above as a view model's delegate (`val x by savedLiveData<T>()`), one LiveData per property. */
inline fun <reified T> savedLiveData(noinline initializer: MutableLiveData<List<T>>.() -> Unit = {}) =
    object : kotlin.properties.ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<T>>> {
        // Caches the first result of each delegate; savedLiveData returns a non-null data
        // directly, so later reads skip the lookup.
        private var data: MutableLiveData<List<T>>? = null
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>) =
            savedLiveData(thisRef, initializer, property, T::class.java, data).also { data = it }
    }
