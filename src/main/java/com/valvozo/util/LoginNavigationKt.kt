/*
 * Suspends while navigating to the login route, then starts the fragment it returns in the hosting
 * ActivityBase.
 */
package com.valvozo.util

import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.navigateSuspend
import com.zx.common.base.ActivityBase
import com.zx.common.base.FragmentBase

// 跳转login页面
suspend fun BaseFragment.navigateToLogin() {
    // A null result returns without starting anything.
    val loginResult: FragmentBase? = navigateSuspend("/ui/valvozo/login")
    (activity as? ActivityBase)?.startFragment(loginResult ?: return)
}
