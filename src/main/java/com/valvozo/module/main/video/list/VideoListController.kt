/*
 * Keeps its own copy of the latest video list and turns each item into one video row model. Every
 * call to setVideos replaces the whole list and requests a rebuild of all rows.
 */
package com.valvozo.module.main.video.list

import com.airbnb.epoxy.EpoxyController
import com.valvozo.model.VideoImageItem
import com.valvozo.module.main.video.videoItemViewModel
import com.zx.common.utils.Md5Utils

class VideoListController : EpoxyController() {
    private val videos = ArrayList<VideoImageItem>()
    fun setVideos(videos: List<VideoImageItem>) {
        this.videos.clear()
        this.videos.addAll(videos)
        requestModelBuild()
    }

    override fun buildModels() {
        videos.forEachIndexed { _, item ->
            videoItemViewModel {
                // The id is a hash of the title and url joined together, so items whose joined
                // strings are equal get the same id.
                identify(Md5Utils.encode("${item.title}${item.url}"))
                videoUrl(item.url)
                videoTitle(item.title)
                videoPlayIsLandscape(item.isNotX())
            }
        }
    }
}
