/*
 * A video thumbnail cell that inflates its own layout and opens the single-video route when the
 * thumbnail is tapped. The setters only store title, url and orientation. The click lambda reads
 * them at tap time, so they can be set after construction or changed when the view is reused.
 * Playback always starts with autoPlay false.
 */
package com.valvozo.module.main.video

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R
import com.valvozo.util.startFragment

class VideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the lookup first runs in init after inflate, when the child exists.
     */
    val imageThumb by lazy<ImageView> {
        findViewById(R.id.imageThumb)
    }

    private var url: String? = null

    private var title: String? = null

    private var isPlayLandscape = false

    init {
        inflate(context, R.layout.valvozo_epoxy_video_item, this)
        imageThumb.setOnClickListener {
            startFragment("/valvozo/module/main/video/single") {
                withString("title", title)
                withString("url", url)
                withBoolean("autoPlay", false)
                // false (the default) gives portrait and true gives landscape.
                withInt("screenOrientation", if (isPlayLandscape.not()) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                })
            }
        }
    }

    fun setVideoUrl(url: String?) {
        this.url = url
    }

    fun setVideoTitle(title: CharSequence?) {
        // Stored as a String for the route extra; null stays null.
        this.title = title?.toString()
    }

    fun setVideoPlayIsLandscape(islandScape: Boolean) {
        isPlayLandscape = islandScape
    }

    fun release() {
    }
}
