package com.valvozo.module.base

internal class InterceptorChain : Interceptor2 {
    private val list = arrayListOf<Interceptor2>()
    fun removeInterceptor(factory: Interceptor2) {
        list -= factory
    }

    fun addInterceptor(factory: Interceptor2) {
        // Duplicates are ignored, so order is set by the first add.
        if (factory in list) return
        list += factory
    }

    // A BaseInterceptor ends the chain with its own result; others only run while no fragment is found yet
    override suspend fun intercept(target: Any?, fragment: BaseFragment?, second: BaseFragment?): BaseFragment? {
        // Starts from fragment and returns it unchanged when the list is empty. Example: for
        // [LoginInterceptor, FirstNonNullInterceptor] with fragment null and second X while logged
        // in, the result is X.
        return list.fold(fragment) { a, b ->
            if (b is BaseInterceptor) return b.intercept(target, a, second)
            a ?: b.intercept(target, a, second)
        }
    }
}
