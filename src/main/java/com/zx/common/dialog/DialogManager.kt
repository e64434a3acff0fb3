/*
 * Gives out a dialog queue for each lifecycle owner through LifecycleDialogManager. A view with no
 * owner found gets the no-op controller instead.
 */
package com.zx.common.dialog

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.zx.common.dialog.lifecycle.LifecycleDialogManager
import com.zx.common.utils.view.LifecycleOwnerUtils

object DialogManager {

    private var animationDuration: Long = 200

    fun getAnimationDuration(): Long = animationDuration

    fun forLifecycleOwner(lifecycleOwner: LifecycleOwner): DialogQueue {
        return LifecycleDialogManager.getOrCreate(lifecycleOwner)
    }

    fun forView(view: View): DialogQueue {
        return LifecycleOwnerUtils.findLifecycleOwner(view)?.let { forLifecycleOwner(it) }
            ?: NoOpDialogController
    }
}
