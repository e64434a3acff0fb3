/*
 * Defines an async step that picks a fragment, plus a registry that maps each fragment class to an
 * InterceptorChain of registered steps.
 */
package com.valvozo.module.base

import com.zx.common.utils.ExtensionsUtils.arrayMapOf

interface Interceptor2 {
    companion object Registry {
        private val interceptorsByClass = arrayMapOf<Class<*>, InterceptorChain>()
        fun <T : BaseFragment> register(clazz: Class<T>, vararg factory: Interceptor2) {
            val h = interceptorsByClass.getOrPut(clazz) {
                    InterceptorChain()
            }
            // It is removed first so that, if passed again, it lands after the new entries, where
            // it ends the chain.
            h.removeInterceptor(FirstNonNullInterceptor)
            factory.forEach {
                h.addInterceptor(it)
            }
        }


        fun interceptorFor(fragment: BaseFragment): Interceptor2? {
            // Matches only the exact runtime class, so subclasses and unregistered classes get
            // null.
            return interceptorsByClass[fragment::class.java]
        }
    }

    suspend fun intercept(target: Any?, fragment: BaseFragment?, second: BaseFragment?): BaseFragment?

}
