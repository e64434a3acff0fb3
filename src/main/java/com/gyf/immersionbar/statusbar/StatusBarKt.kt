package com.gyf.immersionbar.statusbar

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.h

val Fragment.statusBarHeight: Int
  get() = h.c(this)

fun Fragment.hideStatusBar() {
  activity?.let { h.a(it.window) }
}

fun Fragment.showStatusBar() {
  activity?.let { h.b(it.window) }
}
