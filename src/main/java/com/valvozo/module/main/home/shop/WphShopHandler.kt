/*
 * Fetches a web address for this shop and opens it in the common web fragment. intercept runs on a
 * background coroutine and calls getVpUrl2 through ApiHolder. It returns null when the call fails
 * or gives no address; otherwise it navigates from param to the web route and returns the new
 * fragment.
 */
package com.valvozo.module.main.home.shop

import androidx.lifecycle.LifecycleOwner
import com.valvozo.common.ApiHolder
import com.valvozo.module.base.Interceptor2
import com.valvozo.module.base.ValvozoBaseFragment
import com.valvozo.module.base.navigateSuspend
import com.zx.common.utils.CoroutineUtils

object WphShopHandler : Interceptor2 {

    override suspend fun intercept(param: Any?, from: ValvozoBaseFragment?, target: ValvozoBaseFragment?): ValvozoBaseFragment? {
        return CoroutineUtils.runOnBackground {
            val getWph = ApiHolder.withApi { getVpUrl2() }
            if (!getWph.isSuccess) {
                return@runOnBackground null
            }
            // A missing result, a null url or an empty url all end here, and intercept returns
            // null without navigating.
            val url = getWph.result?.url.takeUnless(String?::isNullOrEmpty)
                ?: return@runOnBackground null
            // param must be a LifecycleOwner, and the web route must give a ValvozoBaseFragment;
            // otherwise a cast throws.
            (param as LifecycleOwner).navigateSuspend("/valvozo/common/fragment/web") {
                // The web fragment gets the fetched address as "url" and a fixed page title as
                // "title".
                withString("url", url)
                withString("title", "唯品会")
            } as ValvozoBaseFragment
        }
    }
}
