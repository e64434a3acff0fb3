package com.zx.common.utils

import com.tencent.mmkv.MMKV

/**
 * A named MMKV store, opened by [getStore].
 */
class CacheStore(private val name: String) {
    fun getStore(): MMKV = MMKV.mmkvWithID(name)
}
