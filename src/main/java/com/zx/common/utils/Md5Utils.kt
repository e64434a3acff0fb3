package com.zx.common.utils

import java.io.InputStream
import java.security.MessageDigest

/**
 * MD5 digests as lower-case hex, used for cache and file names.
 */
object Md5Utils {
    @JvmStatic
    fun encode(text: String?): String = hex(MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray()))

    /** The digest of everything [input] holds; the stream is closed. */
    @JvmStatic
    fun md5(input: InputStream): String {
        val digest = MessageDigest.getInstance("MD5")
        input.use {
            val buffer = ByteArray(8192)
            while (true) {
                val read = it.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return hex(digest.digest())
    }

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
