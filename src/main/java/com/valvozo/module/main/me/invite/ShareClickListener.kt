/*
 * Turns a click on the share control into a poster-share run launched in the fragment's
 * lifecycleScope, so the work is cancelled when the fragment's lifecycle is destroyed.
 */
package com.valvozo.module.main.me.invite

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zx.common.aspect.annotations.Debounce
import kotlinx.coroutines.launch

internal class ShareClickListener(val fragment: InviteFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        invoke(view)
    }

    /**
     * onClick forwards here so that clicks pass through this annotated method.
     */
    @Debounce(5000)
    fun invoke(it: View) {
        fragment.lifecycleScope.launch { SharePosterCoroutine(this@ShareClickListener).run() }
    }
}
