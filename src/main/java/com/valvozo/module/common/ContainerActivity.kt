/*
 * Shows one routed screen, given by the url extra, as the root fragment of the content view. An
 * http url opens the built-in web fragment with the caller's extras plus the url. Any other url
 * becomes an ARouter postcard; if navigation yields a BaseFragment, its loadTarget picks the
 * fragment while loading shows. A back-stack listener closes the activity once the stack empties.
 */
package com.valvozo.module.common

import android.os.Bundle
import androidx.annotation.Keep
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.module.base.BaseActivity
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.EmptyFragment
import com.valvozo.module.base.openFragment
import com.valvozo.util.ImmersionBarHelper
import com.valvozo.util.handle
import com.valvozo.util.hideLoading
import com.valvozo.util.isHttpUrl
import com.valvozo.util.showLoading
import com.zx.common.utils.launchMain
import kotlin.jvm.JvmField

/**
 * 容器，负责各个业务界面的展示
 */
@Route(
    path = "/valvozo/module/common/activity/container",
    name = "空界面，内部业务界面，不做外部调用"
)
class ContainerActivity : BaseActivity() {

    @Keep
    @Autowired(name = "url", desc = "展示界面的完整路由")
    @JvmField var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With an empty url it returns with nothing loaded and does not finish.
        if (url.isEmpty()) return
        ImmersionBarHelper.immersionBarFor(this).init()
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // A count of 0 means the last fragment was popped, leaving the container empty, so
                // the activity closes.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                }

            }

        })

        //默认使用内置浏览器
        if (url.isHttpUrl()) {
            val c = openFragment("/valvozo/common/fragment/web") {
                // The caller's extras (the page title) go on to the web page.
                with(intent.extras)
                withString("url", this@ContainerActivity.url)
            }
            // EmptyFragment from openFragment means no web fragment was produced, so the activity
            // closes instead of showing an empty screen.
            if (c == EmptyFragment) {
                finish()
                return
            }
            loadRootFragment(android.R.id.content, c)
        } else {
            val postcard = ARouter.getInstance().build(url.toUri())
            val navigate = postcard.with(intent.extras).navigation()
            // Only a BaseFragment result goes on to loadTarget; any other result loads nothing
            // here.
            val baseFragment = navigate as? BaseFragment
            baseFragment?.let { target ->
                launchMain {
                    showLoading()
                    // runCatching keeps an exception from loadTarget inside the coroutine; the
                    // failure goes to handle and counts as a null result, which finishes the
                    // activity.
                    val result = runCatching { target.loadTarget(this@ContainerActivity) }
                    result.onFailure { it.handle() }
                    val fragment = result.getOrNull()
                    // Loading is hidden before either branch, so the indicator clears whether a
                    // fragment loads or the activity finishes.
                    hideLoading()
                    fragment?.let {
                        loadRootFragment(android.R.id.content, it)
                    } ?: run {
                        finish()
                    }
                }
            }
        }
    }

    companion object
}
