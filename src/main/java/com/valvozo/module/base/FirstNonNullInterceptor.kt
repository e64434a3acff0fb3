/*
 * Ends an InterceptorChain with the fragment found so far, or else second.
 */
package com.valvozo.module.base

object FirstNonNullInterceptor : BaseInterceptor() {
    override suspend fun intercept(target: Any?, fragment: BaseFragment?, second: BaseFragment?) =
        fragment ?: second
}
