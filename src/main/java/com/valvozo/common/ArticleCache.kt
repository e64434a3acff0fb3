/*
 * Caches goods-detail responses in memory and fetches them from the API when no cached copy is
 * used. Entries live in one LRU cache per user id, and the key is an MD5 of the goods id plus a
 * platform part. Reads and writes both need a non-empty user id and a passing authorization check.
 * Otherwise the cache is skipped, and nothing is stored.
 */
package com.valvozo.common

import androidx.collection.ArrayMap
import androidx.collection.LruCache
import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.model.GoodsDetail
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Md5Utils

object ArticleCache {
    // One cache per user key; the cache is only read or written while authorized.
    private val cacheByKey: ArrayMap<String, LruCache<String, GoodsDetail>> = ExtensionsUtils.arrayMapOf()

    /**
     * A missing user id or failed authorization yields null, so fetchWithCache falls through to
     * the network call.
     */
    private suspend fun loadCached(cacheId: String): GoodsDetail? {
        val partition = ApiInterface.userId()
        if (partition.isEmpty()) return null
        if (TaobaoAuthHelper.checkAuthorizeAsync(false)) {
            return cacheByKey[partition]?.get(cacheId)
        }
        return null
    }

    private suspend fun storeCached(cacheId: String, goodsDetail: GoodsDetail) {
        val partition = ApiInterface.userId()
        if (partition.isEmpty()) return
        if (TaobaoAuthHelper.checkAuthorizeAsync(false)) {
            // A user's cache is created on first store and holds up to 1024 entries, since
            // LruCache counts each entry as size 1 by default.
            val cache = cacheByKey[partition] ?: LruCache<String, GoodsDetail>(1024).also {
                cacheByKey[partition] = it
            }
            cache.put(cacheId, goodsDetail)
        }
    }

    /**
     * Maps the platform string to a Platform2 through PlatformUtils.findPlatform, then delegates
     * to the overload below.
     */
    suspend fun fetchWithCache(
        goodsId: String,
        platform: String? = Platform2.TB.value,
        forceRefresh: Boolean = true,
        type: String = "0",
        sign: String = ApiInterface.userId(),
        shareContent: String? = null
    ): BaseResponse<GoodsDetail> {
        val p = PlatformUtils.findPlatform(platform)
        return fetchWithCache(
            goodsId = goodsId,
            p = p,
            forceRefresh = forceRefresh,
            type = type,
            sign = sign,
            shareContent = shareContent
        )
    }

    suspend fun fetchWithCache(
        goodsId: String,
        p: Platform2? = Platform2.TB,
        forceRefresh: Boolean = true,
        type: String = "0",
        sign: String = ApiInterface.userId(),
        shareContent: String? = null
    ): BaseResponse<GoodsDetail> {
        // Listed platforms other than PDD share the TB cache key.
        val cacheId = Md5Utils.encode(buildString {
            append(goodsId)
            // For unlisted platforms or PDD, this appends the enum object itself via append(Any?),
            // while the else branch appends TB's value string.
            if (!PlatformUtils.isListedPlatform(p) || p == Platform2.PDD) {
                append(p)
            } else {
                append(Platform2.TB.value)
            }
        })
        // A null platform is sent to the API as TB's value.
        val platform = p?.value ?: Platform2.TB.value
        // Because forceRefresh defaults to true, calls that rely on defaults skip the cache read,
        // yet still store a successful result.
        val cached = if (forceRefresh) null else loadCached(cacheId)
        if (cached != null) {
            return success(cached)
        }
        val response = CoroutineUtils.runOnBackground {
            ApiHolder.withApi { api ->
                api.getPDDGoodsInfo(goodsId = goodsId, platform = platform, isJump = type)
            }
        }
        // Only a successful response with a non-null result is cached, and failures are returned
        // unchanged.
        if (response.isSuccess) {
            response.result?.let { storeCached(cacheId, it) }
        }
        return response
    }

    /**
     * Collapses any unsuccessful response to null, and the caller must choose forceRefresh
     * explicitly.
     */
    suspend fun fetchPageOrNull(
        goodsId: String,
        p: Platform2?,
        forceRefresh: Boolean
    ): GoodsDetail? {
        val response = fetchWithCache(goodsId = goodsId, p = p, forceRefresh = forceRefresh)
        return if (response.isSuccess) {
            response.result
        } else {
            null
        }
    }
}
