/*
 * Lifecycle observer that, when its owner is destroyed, removes the weakly held view from the
 * stored FrameLayout and then drops the view and activity references.
 */
package com.zx.common.utils.attacher

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class FrameLayoutAttacher : DefaultLifecycleObserver {
    private var viewRef: WeakReference<View>? = null
    private var frameLayout: FrameLayout? = null
    private var activity: FragmentActivity? = null

    override fun onDestroy(owner: LifecycleOwner) {
        frameLayout?.removeView(viewRef?.get())
        viewRef = null
        activity = null
    }

    companion object
}
