/*
 * Plays one video in a JzvdStd player, using routed arguments for the url, title, poster and
 * orientation, and sets a transparent status bar. In onCreate the requested fullscreen orientation
 * is written into the library-wide Jzvd.FULLSCREEN_ORIENTATION. In onDestroyView the value read
 * when the fragment was built is written back and all videos are released. The player is set up in
 * onViewCreated and may autoplay in onActivityCreated. Back presses go to Jzvd first.
 */
package com.valvozo.module.main.video.single

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import cn.jzvd.JZMediaSystem

@Route(path = "/valvozo/module/main/video/single", name = "单视频播放页面")
class VideoFragment : BaseFragment() {
    @Autowired(name = "autoPlay", desc = "是否进入页面自动播放,默认不播放(false)")
    @JvmField
    @Keep
    var autoPlay: Boolean = false

    @JvmField
    @Autowired(name = "url", desc = "播放视频链接")
    @Keep
    var url: String = ""

    @JvmField
    @Autowired(name = "title", desc = "播放视频标题")
    @Keep
    var title: String = ""

    @JvmField
    @Autowired(name = "thumbUrl", desc = "播放视频的封面")
    @Keep
    var thumbUrl: String = ""

    @JvmField
    @Autowired(name = "screenOrientation", desc = "视频横屏播放还是竖屏播放，横屏0，竖屏6,默认竖屏")
    @Keep
    var screenOrientation = Jzvd.FULLSCREEN_ORIENTATION
    /**
     * This is read at construction so that onDestroyView can restore the global value, which every
     * Jzvd player shares.
     */
    private var savedOrientation = Jzvd.FULLSCREEN_ORIENTATION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Jzvd.FULLSCREEN_ORIENTATION = screenOrientation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_single_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videoUrl = url
        // The player is found in the inflated layout. The safe call skips setup if the layout has
        // no view with that id.
        player?.setUp(
            videoUrl, title, 0,
            JZMediaSystem::class.java
        )
        player?.posterImageView?.apply {
            Glide.with(this@VideoFragment)
                .load(if (thumbUrl.isNullOrBlank()) videoUrl else thumbUrl)
                .apply(RequestOptions.fitCenterTransform())
                .into(this)
        }
        initImmersionBar()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        if (autoPlay) {
            player?.startVideoAfterPreloading()
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }


    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(R.id.layout_top)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(false, 1F)
            .navigationBarColor(R.color.valvozo_white, 1F)
            .navigationBarDarkIcon(true, 1F)
            .init()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Jzvd.releaseAllVideos()
        // This undoes the write made in onCreate. Otherwise other players would keep this
        // fragment's orientation.
        Jzvd.FULLSCREEN_ORIENTATION = savedOrientation
    }

    override fun onBackPressed(): Boolean {
        // The result of Jzvd.backPress decides whether this fragment reports the back press as
        // handled.
        return Jzvd.backPress()
    }

    /**
     * The lookup runs on each access, so it finds the current view's player. Reading player
     * without a view makes requireView throw.
     */
    private val player get() = requireView().findViewById<JzvdStd>(R.id.player)
}
