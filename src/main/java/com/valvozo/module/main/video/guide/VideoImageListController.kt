/*
 * Builds one clickable image model per VideoImageItem. setVideos replaces the held list and
 * requests a rebuild. buildModels then emits the models, each carrying a jump action to the
 * single-video route with the item's fields in the query.
 */
package com.valvozo.module.main.video.guide

import android.content.pm.ActivityInfo
import android.net.Uri
import com.airbnb.epoxy.EpoxyController
import com.valvozo.R
import com.valvozo.epoxy.PaddingDp
import com.valvozo.epoxy.view.image.imageClick
import com.valvozo.model.ClickEvent
import com.valvozo.model.ClickImageAction
import com.valvozo.model.ClickLocation
import com.valvozo.model.VideoImageItem
import com.zx.common.utils.getColor

class VideoImageListController : EpoxyController() {
    private val videos = mutableListOf<VideoImageItem>()

    /**
     * Clears before adding, so the list is replaced rather than appended to.
     */
    fun setVideos(videos: List<VideoImageItem>) {
        this.videos.clear()
        this.videos.addAll(videos)
        requestModelBuild()
    }

    private fun createAction(bu: VideoImageItem): ClickImageAction {
        // Uri.encode escapes title, url and cover so reserved characters cannot split the query.
        // If isNotX() is false the orientation is portrait, otherwise landscape.
        return ClickImageAction(ClickLocation(0, 0, 355, 150), ClickEvent("jump", bu.desc, "yangpijun://app.example/valvozo/module/main/video/single?title=${Uri.encode(bu.title)}&autoPlay=${bu.autoPlay}&url=${Uri.encode(bu.url)}&thumbUrl=${Uri.encode(bu.cover)}&screenOrientation=${ if (!bu.isNotX()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }", bu.title, bu.desc, true, false))
    }

    override fun buildModels() {
        // With no videos, no models are emitted and the list renders empty.
        if (videos.isEmpty()) {
            return
        }

        videos.forEachIndexed { index, bu ->
            imageClick {
                // With 3 items, indices 0 and 1 get bottom padding 0 and index 2 gets 40.
                if (index != videos.size - 1) {
                    padding(PaddingDp(10, 10, 10, 0))
                } else {
                    padding(PaddingDp(10, 10, 10, 40))
                }
                subtitle(bu.url + bu.itemImg)
                models(arrayListOf(createAction(bu)))
                url(bu.itemImg)
                paddingRes(getColor(R.color.valvozo_background))
                paddingDp(150)
                numViews(355)
            }
        }
    }
}
