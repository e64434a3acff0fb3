package com.valvozo.module.main.video

import com.airbnb.epoxy.EpoxyController

/** Adds a [VideoItemViewModel], set up through its [VideoItemViewModelBuilder] by [modelInitializer], to this controller. */
inline fun EpoxyController.videoItemViewModel(modelInitializer: VideoItemViewModelBuilder.() -> Unit) {
    VideoItemViewModel().apply(modelInitializer).addTo(this)
}
