package com.zx.common.browser.indicator

/**
 * How [com.zx.common.browser.ImageBrowser] shows the position in its images.
 */
object IndicatorConfig {
    enum class Style {
        /** "current/total" under the images. */
        INDICATOR_NUMBER
    }
}
