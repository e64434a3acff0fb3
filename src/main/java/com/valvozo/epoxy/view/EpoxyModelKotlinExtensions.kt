package com.valvozo.epoxy.view

import com.airbnb.epoxy.EpoxyController

/** Adds a [SingleTextWithSingleButtonHorizontalViewModel], set up by [modelInitializer], to this controller. */
inline fun EpoxyController.singleTextWithSingleButtonHorizontalView(
    modelInitializer: SingleTextWithSingleButtonHorizontalViewModel.() -> Unit
) {
    SingleTextWithSingleButtonHorizontalViewModel().apply(modelInitializer).addTo(this)
}
