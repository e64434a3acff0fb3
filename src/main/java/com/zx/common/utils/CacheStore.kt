package com.zx.common.utils

import com.tencent.mmkv.MMKV

/**
 * A named MMKV store, opened by [getStore]; [clear] empties it.
 */
class CacheStore(private val name: String) {
    fun getStore(): MMKV = MMKV.mmkvWithID(name)

    fun clear() = getStore().clearAll()
}
