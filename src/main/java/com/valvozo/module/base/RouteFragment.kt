package com.valvozo.module.base

import android.os.Bundle
import android.view.View

/**
 * A routed page with the hooks its subclasses override: [registerEvents] once the view exists,
 * then [onResume3], [onPause2] and [onDestroy4] on the fragment's resume, pause and destroy.
 */
abstract class RouteFragment : BaseFragment() {
    open fun registerEvents() {}
    open fun onResume3() {}
    open fun onPause2() {}
    open fun onDestroy4() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
    }

    override fun onResume() {
        super.onResume()
        onResume3()
    }

    override fun onPause() {
        super.onPause()
        onPause2()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroy4()
    }
}
