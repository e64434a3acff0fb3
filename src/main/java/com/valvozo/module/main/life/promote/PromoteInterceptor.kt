/*
 * Gates navigation to PromoteFragment on platform authorization. Other targets, and promote pages
 * for unlisted platforms, pass through unchanged. PDD pages need PddAuthorizer approval, and other
 * listed platforms defer to TaobaoAuthInterceptor.
 */
package com.valvozo.module.main.life.promote

import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.bridge.pdd.PddAuthorizer
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.Interceptor2
import com.valvozo.module.base.TaobaoAuthInterceptor
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils

object PromoteInterceptor : Interceptor2 {
    override suspend fun intercept(
        host: Any?,
        current: BaseFragment?,
        target: BaseFragment?,
    ): BaseFragment? {
        // Injection runs before the type check so that target.platform is filled from the route
        // arguments before it is read below.
        ARouter.getInstance().inject(target)
        if (target !is PromoteFragment) return target

        if (!PlatformUtils.isListedPlatform(target.platform?.let { PlatformUtils.findPlatform(it) })) return target

        // PDD needs its own authorization; other platforms go through the Taobao auth check
        return if (PlatformUtils.findPlatform(
                target.platform) == Platform2.PDD
        ) {
            if (!PddAuthorizer.queryAuthorized()) {
                PddAuthorizer.promptAuthorize()
                // After the prompt, null is returned in place of the fragment, so the caller gets
                // no target.
                null
            } else {
                target
            }
        } else {
            // Its result is returned as-is, so that interceptor decides the outcome for non-PDD
            // listed platforms.
            TaobaoAuthInterceptor.intercept(host, current, target)
        }
    }

}
