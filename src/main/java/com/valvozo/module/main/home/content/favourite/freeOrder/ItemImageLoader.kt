/*
 * Loads one goods item's picture into the item view's R.id.image and suspends until it finishes.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.view.View
import android.widget.ImageView
import com.valvozo.R
import com.valvozo.model.FreeOrderGoodsDto
import kotlinx.coroutines.coroutineScope

internal class ItemImageLoader {

    suspend fun load(view: View, goods: FreeOrderGoodsDto): Boolean =
        coroutineScope {
            with(ImageLoadScope(view.findViewById<ImageView>(R.id.image), goods)) {
                loadImage()
            }
        }.await()
}
