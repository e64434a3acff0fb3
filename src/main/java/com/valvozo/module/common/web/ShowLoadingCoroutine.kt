/*
 * Wraps the fragment's showLoading in a suspend block, and the scope it is given goes unused.
 */
package com.valvozo.module.common.web

import com.valvozo.util.showLoading
import com.zx.common.base.FragmentBase
import kotlinx.coroutines.CoroutineScope

private class ShowLoadingCoroutine(private val fragment: FragmentBase) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.showLoading()
    }
}
