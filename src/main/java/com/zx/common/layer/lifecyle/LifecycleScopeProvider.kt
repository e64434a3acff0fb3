/*
 * Supplies the owner's lifecycle coroutine scope, looked up on each read, so its coroutines are
 * cancelled when the owner is destroyed.
 */
package com.zx.common.layer.lifecyle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.zx.common.layer.core.ScopeProvider
import kotlinx.coroutines.CoroutineScope

class LifecycleScopeProvider(private val lifecycleOwner: LifecycleOwner) : ScopeProvider {

    override val scope: CoroutineScope
        get() = lifecycleOwner.lifecycle.coroutineScope
}
