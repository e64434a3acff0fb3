/*
 * Stand-in for Epoxy's Glide preloading module (com.airbnb.android:epoxy-glide-preloading 4.1.0 is
 * not on Maven Central): the two calls the app makes, on Epoxy's own preloading (served with Epoxy):
 * the models just ahead of the visible ones have their image requests started into Glide preload
 * targets, so their images are in Glide's cache when they scroll in.
 */
package com.airbnb.epoxy

import com.airbnb.epoxy.preload.EpoxyModelPreloader
import com.airbnb.epoxy.preload.PreloadRequestHolder
import com.airbnb.epoxy.preload.ViewData
import com.airbnb.epoxy.preload.ViewMetadata
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.PreloadTarget
import com.bumptech.glide.request.target.Target

/** One preload slot: the request last started into it, cleared when the slot is reused. */
class GlidePreloadRequestHolder(private val requestManager: RequestManager) : PreloadRequestHolder {
    private var target: Target<*>? = null

    fun startRequest(viewData: ViewData<*>, request: (RequestManager) -> RequestBuilder<*>) {
        clear()
        val width = viewData.width.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL
        val height = viewData.height.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL
        @Suppress("UNCHECKED_CAST")
        target = (request(requestManager) as RequestBuilder<Any>).into(PreloadTarget.obtain<Any>(requestManager, width, height))
    }

    override fun clear() {
        target?.let { requestManager.clear(it) }
        target = null
    }
}

fun <T : EpoxyModel<*>, U : ViewMetadata?> EpoxyRecyclerView.addGlidePreloader(
    requestManager: RequestManager,
    maxPreloadDistance: Int = 3,
    preloader: EpoxyModelPreloader<T, U, GlidePreloadRequestHolder>
) = addPreloader(maxPreloadDistance, { _, e -> throw e }, preloader) { GlidePreloadRequestHolder(requestManager) }

/** A preloader for models of type [T]: [preloader] makes the request of a model's image. */
inline fun <reified T : EpoxyModel<*>> glidePreloader(
    noinline preloader: (RequestManager, T, ViewData<*>) -> RequestBuilder<*>
) = EpoxyModelPreloader.with<T, GlidePreloadRequestHolder>(emptyList()) { model, holder, viewData ->
    holder.startRequest(viewData) { preloader(it, model, viewData) }
}
