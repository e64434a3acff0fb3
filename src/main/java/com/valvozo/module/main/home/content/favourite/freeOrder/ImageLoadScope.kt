/*
 * Wraps one goods item's image view so that, inside a coroutine scope, its picture loads with
 * rounded transformation and timeout as a Deferred success flag.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.util.loadImageWithTimeout
import com.valvozo.util.toDimension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class ImageLoadScope(private val image: ImageView, private val goods: FreeOrderGoodsDto) {

    /**
     * As a CoroutineScope extension, the load starts as a child of the caller's scope and ends
     * with it.
     */
    fun CoroutineScope.loadImage(): Deferred<Boolean> = async {
        Glide.with(image).load(goods.img).apply(
            RequestOptions.bitmapTransform(toDimension(10f))
        ).loadImageWithTimeout(image)
    }
}
