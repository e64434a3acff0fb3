/*
 * Snapshots the share page layout, which has three goods slots, and saves it as a JPEG, with
 * saveJpeg given the MD5 encoding of id. It then passes the pending Deferred, with the fragment,
 * to FavouriteOrderHelper.awaitDownload in a second coroutine.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.view.View
import android.view.ViewGroup
import com.valvozo.R
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.util.saveJpeg
import com.zx.common.base.FragmentBase
import com.zx.common.utils.MD5Utils
import com.zx.common.utils.ViewSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.sharePage(
    items: List<FreeOrderGoodsDto>,
    id: String,
    fragment: FragmentBase
) {
    val download = async {
        // preCapture sets each view's visibility from the item count. For example, with 2 items
        // tvLoadMore is GONE, slots 1 and 2 are VISIBLE and slot 3 is INVISIBLE. Empty slots keep
        // their space, and the load-more view shows only above 3 items.
        val bitmap = ViewSnapshot.captureLayout(layoutRes = R.layout.valvozo_layout_free_order_share_page,
            preCapture = {
                val tvLoadMore = findViewById<View>(R.id.tvLoadMore)
                val layoutItem1 = findViewById<ViewGroup>(R.id.layoutItem1)
                val layoutItem2 = findViewById<ViewGroup>(R.id.layoutItem2)
                val layoutItem3 = findViewById<ViewGroup>(R.id.layoutItem3)
                tvLoadMore.visibility = if (items.size > 3) View.VISIBLE else View.GONE
                layoutItem1.visibility =
                    if (items.isEmpty()) View.INVISIBLE else View.VISIBLE
                layoutItem2.visibility =
                    if (items.size < 2) View.INVISIBLE else View.VISIBLE
                layoutItem3.visibility =
                    if (items.size >= 3) View.VISIBLE else View.INVISIBLE
            }, postCapture = {
                FavouriteOrderHelper.bindItems(it, items)
            }) ?: return@async null
        bitmap.saveJpeg { MD5Utils.encode(id) }
    }
    download.start()
    async {
        FavouriteOrderHelper.awaitDownload(fragment, download)
    }.start()
}
