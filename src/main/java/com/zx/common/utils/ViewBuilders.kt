package com.zx.common.utils

import android.view.View

/** [ViewActionBuilder] of a view that may be missing. */
class ViewWrapperBuilder<T : View>(view: T?) : ViewActionBuilder<T, T, ViewWrapperBuilder<T>>(view)

/** [ViewActionBuilder] of a view at hand. */
class ViewBuilder<T : View>(view: T) : ViewActionBuilder<T, T, ViewBuilder<T>>(view)
