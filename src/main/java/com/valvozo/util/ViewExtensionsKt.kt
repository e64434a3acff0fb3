/*
 * Extensions on View that reach its hosting fragment, activity or lifecycle owner to pop, finish,
 * show or hide loading, and launch suspend click handlers.
 */
package com.valvozo.util

import android.view.View
import androidx.fragment.app.findFragment
import com.zx.common.base.FragmentBase
import com.zx.common.dialog.DialogHandle
import com.zx.common.utils.view.ActivityUtils
import com.zx.common.utils.lifecycleOwner
import com.zx.common.utils.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun View.popFragment() = findFragment<FragmentBase>().pop()

fun View.finishActivity() {
    ActivityUtils.findActivityByView(this)?.finish()
}

fun View.showLoading(timeout: Long = 20 * 1000, cancelable: Boolean = true): DialogHandle {
    // When the view has no lifecycle owner, the top-level loading dialog is used instead.
    return this.lifecycleOwner?.showLoading(timeout, cancelable) ?: showTopLoading(timeout, cancelable)
}

/**
 * 隐藏 Loading 对话框
 */
fun View.hideLoading() {
    lifecycleOwner?.hideLoading() ?: hideLoadingOnTop()
}

inline fun View.popSafely() {
    // findFragment throws when the view isn't inside a FragmentBase; the failure is logged and the
    // activity is finished instead.
    runCatching { this.popFragment() }.onFailure {
        it.printStackTrace()
        this.finishActivity()
    }
}

inline fun View.setClickListener(
    scope: CoroutineScope? = lifecycleScope,
    crossinline listener: suspend (view: View) -> Unit
) {
    this.setOnClickListener {
        // A null scope makes clicks do nothing; each click launches its own coroutine, so rapid
        // clicks run concurrently.
        scope?.launch {
            listener(it)
        }
    }
}
