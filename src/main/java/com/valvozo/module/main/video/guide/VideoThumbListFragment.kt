/*
 * Shows the guide videos' covers in an Epoxy list: each new video list from the view model is
 * handed to the controller, and a refresh is asked for every time the view is made.
 */
package com.valvozo.module.main.video.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.airbnb.epoxy.EpoxyRecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.base.BaseFragment

/**
 * The guide videos as a list of their cover images, from [VideoListViewModel]; tapping one opens
 * it in the single video page.
 */
@Route(path = "/valvozo/module/main/video/thumbList", name = "视频列表页面")
class VideoThumbListFragment : BaseFragment() {

    private val viewModel by viewModels<VideoListViewModel>()

    /**
     * Lives as long as the fragment, not its view, and is set on each new recycler in
     * onViewCreated.
     */
    private val controller = VideoImageListController()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.valvozo_layout_single_epoxy_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EpoxyRecyclerView>(R.id.recycler).setController(controller)
        // Tied to the view's lifecycle, so updates stop when the view is destroyed, and a
        // recreated view gets the latest list as soon as it observes.
        viewModel.videoListLiveData.observe(viewLifecycleOwner, Observer { controller.setVideos(it) })
        viewModel.refresh()
    }
}
