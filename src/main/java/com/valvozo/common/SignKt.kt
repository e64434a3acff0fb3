package com.valvozo.common

import com.zx.common.utils.Md5Utils

/**
 * Signs [params] with [secret]: the entries with a value, as `key=value` sorted by key and joined
 * with `&`, then `&key=` and the secret, hashed with MD5 (upper-case hex).
 */
fun sign(secret: String, params: Map<String, Any?>): String {
    val content = params.filterValues { it != null && it.toString().isNotEmpty() }
        .toSortedMap()
        .entries.joinToString("&") { "${it.key}=${it.value}" }
    return Md5Utils.encode("$content&key=$secret").uppercase()
}
