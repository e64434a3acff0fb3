package com.valvozo.common

/**
 * Argument keys shared between pages.
 */
object Key {
    /** The page of the friend circle (发圈) to show first; its `currentIndex`. */
    const val PICTURE_TYPE = "currentIndex"
}
