/*
 * A suspend block that, invoked with any scope, only calls TaobaoAuthHelper.ensureAuthorized;
 * authorizeTaobao builds and runs one.
 */
package com.valvozo.module.common.web

import com.valvozo.bridge.taobao.TaobaoAuthHelper
import kotlinx.coroutines.CoroutineScope

private class TaobaoInitCoroutine : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        TaobaoAuthHelper.ensureAuthorized()
    }
}

/** The bridge's `tbAuth()`. */
internal suspend fun CoroutineScope.authorizeTaobao() = TaobaoInitCoroutine().invoke(this)
