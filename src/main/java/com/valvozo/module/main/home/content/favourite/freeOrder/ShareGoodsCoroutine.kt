/*
 * Snapshots the single-goods share layout bound to the given goods and saves it as a JPEG. It then
 * hands that pending Deferred, with the fragment, to FavouriteOrderHelper.awaitDownload in a
 * second coroutine.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import com.valvozo.R
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.util.saveJpeg
import com.zx.common.base.FragmentBase
import com.zx.common.utils.MD5Utils
import com.zx.common.utils.ViewSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.shareGoods(goods: FreeOrderGoodsDto, fragment: FragmentBase) {
    // Completes with null, skipping the save, when captureLayout returns no bitmap.
    val download = async {
        val bitmap = ViewSnapshot.captureLayout(R.layout.valvozo_layout_free_order_share_goods) {
            FavouriteOrderHelper.bindGoods(it, goods)
        } ?: return@async null
        bitmap.saveJpeg { MD5Utils.encode(goods.id) }
    }
    download.start()
    async {
        FavouriteOrderHelper.awaitDownload(fragment, download)
    }.start()
}
