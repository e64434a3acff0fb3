package com.valvozo.module.main.home.content.favourite.freeOrder

import android.view.ViewGroup
import com.valvozo.model.FreeOrderGoodsDto
import kotlinx.coroutines.coroutineScope

internal class ItemsVisibilityScope(
    private val goodsList: List<FreeOrderGoodsDto>,
    private val loader: ItemImageLoader,
    private val layoutItem1: ViewGroup,
    private val layoutItem2: ViewGroup,
    private val layoutItem3: ViewGroup
) {

    // Loads the images of up to three items in order and stops at the first one that fails.
    suspend fun checkItemsVisible(): Boolean = coroutineScope {
        // An empty list counts as visible without loading anything, and goods after the third are
        // ignored.
        if (goodsList.isEmpty() || loader.load(
                layoutItem1,
                goodsList[0]
            )
        ) {
            // With one item, success of the first load is enough; with two, layoutItem3 is never
            // touched.
            if (goodsList.size <= 1 || loader.load(layoutItem2, goodsList[1])) {
                goodsList.size <= 2 || loader.load(layoutItem3, goodsList[2])
            } else {
                false
            }
        } else {
            false
        }
    }
}
