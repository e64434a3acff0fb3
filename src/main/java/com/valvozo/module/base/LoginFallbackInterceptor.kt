/*
 * Sends logged-out users to the login page and, when the result is an SmsLoginFragment, stores
 * second as the page to open afterwards. Logged-in users get fragment back.
 */
package com.valvozo.module.base

import androidx.lifecycle.LifecycleOwner
import com.fenvevan.yangpijuan.android.module.login.sms.SmsLoginFragment
import com.valvozo.common.ApiInterface

object LoginFallbackInterceptor : Interceptor2 {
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
        // Inside InterceptorChain this step runs only while fragment is null, so when logged in it
        // returns null and the next step decides.
        return fragment
    }

}
