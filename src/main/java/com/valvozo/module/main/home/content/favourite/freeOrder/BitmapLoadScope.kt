/*
 * Shows a QR code of the encoded user info in an image view and, only when that load succeeds,
 * hands over to ItemsVisibilityScope to load the goods item images. The result is true only when
 * the code image and each checked item image load.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valvozo.WebUrls
import com.valvozo.util.loadImageWithTimeout
import com.valvozo.util.renderQRCode
import com.zx.common.utils.CoroutineUtils.getBackgroundContext
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class BitmapLoadScope(private val imageDecode: ImageView, private val itemsScope: ItemsVisibilityScope) {

    // The code bitmap is rendered off the main thread; the items are only loaded once it is shown.
    suspend fun run(): Boolean = coroutineScope {
        val loaded = async {
            val manager = Glide.with(imageDecode)
            val bitmap = withContext(getBackgroundContext()) {
                // The size comes from the view's measured width and height, so before layout both
                // are zero.
                renderQRCode(
                    WebUrls.getEncodedUserInfo(),
                    imageDecode.measuredWidth.toFloat(),
                    imageDecode.measuredHeight.toFloat()
                )
            }
            return@async manager.load(bitmap).loadImageWithTimeout(imageDecode)
        }.await()
        // A failed or timed-out code load returns false here, so no item image is requested.
        if (loaded) {
            itemsScope.checkItemsVisible()
        } else {
            false
        }
    }
}
