/*
 * Holds a context together with a layer rectangle and an anchor rectangle.
 */
package com.valvozo.util

import android.content.Context
import android.graphics.Rect

class AnchorLayerRects(private val context: Context, val layerRect: Rect, val anchorRect: Rect)
