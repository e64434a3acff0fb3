/*
 * Sends logged-out users to the login page and hands second to an SmsLoginFragment result. Without
 * a LifecycleOwner target it returns null.
 */
package com.valvozo.module.base

import androidx.lifecycle.LifecycleOwner
import com.fenvevan.yangpijuan.android.module.login.sms.SmsLoginFragment
import com.valvozo.common.ApiInterface

object LoginInterceptor : Interceptor2 {
    override suspend fun intercept(
            target: Any?,
            fragment: BaseFragment?,
            second: BaseFragment?
    ): BaseFragment? {
        if (!ApiInterface.hasLogin()) {
            if (target is LifecycleOwner) {
                // The login page opens this page once the user has logged in.
                return target.navigateSuspend("/ui/valvozo/login").also { (it as? SmsLoginFragment)?.next = second }
            }
            return null
        }
        // When logged in it returns second. In InterceptorChain that non-null value skips every
        // later step that is not a BaseInterceptor.
        return second
    }

}
