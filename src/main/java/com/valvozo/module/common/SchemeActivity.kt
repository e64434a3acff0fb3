/*
 * Handles deep links: the intent's data uri goes through ARouter, and if that yields a
 * BaseFragment, its loadTarget chooses the fragment placed in R.id.container. A missing uri, a
 * route that gives no BaseFragment, or a null or failed load all finish the activity. Unlike
 * ContainerActivity it sets its own layout and passes no intent extras to the route. A back-stack
 * listener closes it once the last fragment is popped.
 */
package com.valvozo.module.common

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.R
import com.valvozo.module.base.BaseActivity
import com.valvozo.module.base.BaseFragment
import com.valvozo.util.ImmersionBarHelper
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.zx.common.utils.Mock
import com.zx.common.utils.launchMain

/**
 * 路由界面
 */
@Route(
    path = "/valvozo/module/common/activity/scheme",
    name = "路由界面，不在外部调用"
)
class SchemeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before routing, so R.id.container exists when loadRootFragment runs
        // later.
        setContentView(R.layout.valvozo_activity_container)
        //处理scheme跳转 deeplink
        val uri = intent.data
        if (uri == null) {
            finish()
            return
        }
        val navigate = ARouter.getInstance().build(uri).navigation()
        if (navigate is BaseFragment) {
            ImmersionBarHelper.immersionBarFor(this).init()
            supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        finish()
                    }
                }
            })
            launchMain {
                showLoading()
                val result = runCatching { navigate.loadTarget(this@SchemeActivity) }
                // Failures go to Mock.mock rather than handle, then count as null and finish the
                // activity.
                result.onFailure { Mock.mock(it) }
                val fragment = result.getOrNull()
                hideLoading()
                fragment?.let {
                    loadRootFragment(R.id.container, it)
                } ?: finish()
            }
        } else {
            finish()
        }
    }
}
