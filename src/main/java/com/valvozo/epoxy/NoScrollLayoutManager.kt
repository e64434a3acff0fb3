package com.valvozo.epoxy

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list that lays out all its items and never scrolls itself (it sits in a scrolling parent). */
class NoScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically() = false
    override fun canScrollHorizontally() = false
}
