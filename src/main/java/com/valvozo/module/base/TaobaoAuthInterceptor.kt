/*
 * Passes second through when Taobao authorization already holds. Otherwise it starts authorization
 * and returns null, so InterceptorChain moves on to the next step.
 */
package com.valvozo.module.base

import com.valvozo.bridge.taobao.TaobaoAuthHelper

object TaobaoAuthInterceptor : Interceptor2 {
    override suspend fun intercept(target: Any?, fragment: BaseFragment?, second: BaseFragment?): BaseFragment? {
        if (TaobaoAuthHelper.checkAuthorizeAsync()) {
            return second
        } else {
            TaobaoAuthHelper.ensureAuthorized()
            return null
        }

    }

}
