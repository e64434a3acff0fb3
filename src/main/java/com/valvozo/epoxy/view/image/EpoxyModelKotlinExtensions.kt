package com.valvozo.epoxy.view.image

import com.airbnb.epoxy.EpoxyController

/** Adds an [ImageClickViewModel], set up through its [ImageModelBuilder] by [modelInitializer], to this controller. */
inline fun EpoxyController.imageClick(modelInitializer: ImageModelBuilder.() -> Unit) {
    ImageClickViewModel().apply(modelInitializer).addTo(this)
}
