/*
 * Gates opening the goods-share screen on platform authorization. The route target first gets its
 * route arguments injected. A ShareGoodsFragment whose platform is a listed one must then pass a
 * PDD authorization check, or the Taobao authorization interceptor for other platforms, before it
 * is returned. Any other target comes back unchanged.
 */
package com.valvozo.module.main.home.share

import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.bridge.pdd.promptAuthorize
import com.valvozo.bridge.pdd.queryAuthorized
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.Interceptor2
import com.valvozo.module.base.TaobaoAuthInterceptor
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils

object ShareGoodsHandler : Interceptor2 {

    override suspend fun intercept(from: Any?, first: BaseFragment?, second: BaseFragment?): BaseFragment? {
        // Injection runs first so the fragment's route arguments, including platform, are filled
        // in before they are read below.
        ARouter.getInstance().inject(second)
        return if (second is ShareGoodsFragment) {
            if (PlatformUtils.isListedPlatform(second.platform?.let { PlatformUtils.findPlatform(it) })) {
                // Every listed platform other than PDD is handed to TaobaoAuthInterceptor, and its
                // result is returned as is.
                when (PlatformUtils.findPlatform(second.platform)) {
                    Platform2.PDD -> {
                        // Without PDD authorization the user is prompted, and null is returned in
                        // place of the fragment.
                        if (!queryAuthorized()) {
                            promptAuthorize()
                            null
                        } else second
                    }
                    else -> TaobaoAuthInterceptor.intercept(from, first, second)
                }
            } else second
        } else second
    }
}
