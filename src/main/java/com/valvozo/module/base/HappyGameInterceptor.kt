/*
 * Broadcasts a local event and returns null, so it never picks a page itself.
 */
package com.valvozo.module.base

import com.zx.common.utils.ExtensionsUtils

object HappyGameInterceptor : Interceptor2 {
    override suspend fun intercept(target: Any?, fragment: BaseFragment?, second: BaseFragment?): BaseFragment? {

        ExtensionsUtils.sendLocalBroadcast(null, "valvozo_enter_happy_game")

        return null

    }

}
