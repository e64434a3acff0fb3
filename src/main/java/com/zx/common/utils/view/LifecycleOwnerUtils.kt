/*
 * Picks a LifecycleOwner for a view, preferring its hosting Fragment and falling back to its
 * AppCompatActivity.
 */
package com.zx.common.utils.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.LifecycleOwner

object LifecycleOwnerUtils {
    /**
     * Fragment 优先，AppCompatActivity 次之
     */
    @JvmStatic
    fun findLifecycleOwner(view: View?): LifecycleOwner? {
        return view?.run {
            // findFragment throws when the view has no Fragment, and runCatching turns that into
            // null.
            runCatching { findFragment<Fragment>() as LifecycleOwner }.getOrNull()
                ?: ActivityUtils.findAppCompatActivity(view)
        }
    }
}
