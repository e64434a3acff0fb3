/*
 * Adds Fragment shortcuts for ImmersionBar's status bar height, hide and show. Hide and show do
 * nothing while the fragment has no activity.
 */
package com.gyf.immersionbar.statusbar

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

val Fragment.statusBarHeight: Int
  get() = ImmersionBar.getStatusBarHeight(this)

fun Fragment.hideStatusBar() {
  activity?.let { ImmersionBar.hideStatusBar(it.window) }
}

fun Fragment.showStatusBar() {
  activity?.let { ImmersionBar.showStatusBar(it.window) }
}
