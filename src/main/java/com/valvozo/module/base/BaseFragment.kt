/*
 * Base for the app's fragments: it ties lifecycle hooks to toasts, ARouter argument injection and
 * the choice of a target fragment. onCreate injects routed fields. onSupportVisible calls
 * reloadData each time the page is shown, and onDestroy calls onDestroy2 before the superclass
 * teardown. loadTarget asks Interceptor2 for this fragment's interceptor and lets it pick the
 * fragment to show; the activities call it from a coroutine after navigation.
 */
package com.valvozo.module.base

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.zx.common.base.FragmentBase
import com.zx.common.utils.Mock
import com.zx.common.utils.ToastHelper

/**
 * Fragment基类
 */
abstract class BaseFragment : FragmentBase(), ToastHost {

    init {
        // Runs in init, so the registration is in place at construction, before any lifecycle
        // callback.
        registerInterceptFactory(FirstNonNullInterceptor)
    }

    override fun toast(sequence: CharSequence, duration: Int, gravity: Int) {
        ToastHelper.showToast(sequence, duration, gravity)
    }

    override fun onResume() {
        super.onResume()
        Mock.mockResume(this)
    }

    override fun onPause() {
        super.onPause()
        Mock.mockPause(this)
    }

    /** Whether the page shows to the user now. */
    fun isVisibleNow(): Boolean = OV()

    /** Called each time the page comes into view. */
    open fun reloadData() {}

    /** Called when the page is destroyed. */
    open fun onDestroy2() {}

    override fun onSupportVisible() {
        super.onSupportVisible()
        reloadData()
    }

    override fun onDestroy() {
        // Subclass cleanup runs before the superclass's own onDestroy.
        onDestroy2()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so @Autowired fields such as ValvozoBusinessFragment.uri are
        // filled before a subclass's onCreate body reads them.
        ARouter.getInstance().inject(this)
    }

    /**
     * 通过本 Fragment 注册的拦截器得到最终要展示的 Fragment，没有拦截器时返回 null
     */
    suspend fun loadTarget(target: Any?): BaseFragment? {
        // Without an interceptor the result is null, and both calling activities then finish.
        val interceptor = Interceptor2.interceptorFor(this) ?: return null
        return interceptor.intercept(target, null, this)
    }
}
