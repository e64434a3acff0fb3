/*
 * Provides one shared ARouter postcard callback, URL_SETTER, which writes a fixed poster image
 * address into the postcard's "url" string extra.
 */
package com.valvozo.module.main.me.invite

import com.alibaba.android.arouter.facade.Postcard

internal class PostcardUrlSetter private constructor() : (Postcard) -> Unit {

    override fun invoke(it: Postcard) {
        it.withString("url", "http://static.poster-cdn.example/street_wechat_0427.png")
    }

    companion object {
        val URL_SETTER = PostcardUrlSetter()
    }
}
