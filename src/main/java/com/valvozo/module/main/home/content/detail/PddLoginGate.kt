/*
 * Route interceptor for PDD goods detail screens: other targets pass through unchanged, users not
 * logged in are handed to the login interceptor, and logged-in users without PDD authorization get
 * an authorize prompt instead of the fragment.
 */
package com.valvozo.module.main.home.content.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.bridge.pdd.promptAuthorize
import com.valvozo.bridge.pdd.queryAuthorized
import com.valvozo.common.ApiInterface
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.Interceptor2
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils

/**
 * 拼多多授权拦截器
 */
class PddLoginGate private constructor() : Interceptor2 {
	override suspend fun intercept(request: Any?, origin: BaseFragment?, fragment: BaseFragment?): BaseFragment? {
		// Injects route arguments into the fragment first, because the platform check below reads
		// from it.
		ARouter.getInstance().inject(fragment)
		if (fragment !is GoodsDetailFragment || PlatformUtils.findPlatform(fragment.platform) != Platform2.PDD) {
			return fragment
		} else if (!ApiInterface.hasLogin()) {
			return LoginInterceptor.intercept(request, origin, fragment)
		} else if (!queryAuthorized()) {
			promptAuthorize()
			// Null is returned in place of the fragment after the authorize prompt is shown.
			return null
		}
		return fragment
	}

	companion object {
		@JvmStatic
		val instance: PddLoginGate = PddLoginGate()
	}
}
