/*
 * Hosts the app's root fragment inside a ContainerLayout swapped in for the content view. It
 * finishes the activity once the fragment back stack stays empty, and needs a second back press
 * within two seconds before leaving.
 */
package com.fenvevan.yangpijuan.android.module.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.base.ToastHost
import com.valvozo.module.base.navigateActivity
import com.valvozo.util.clearCache
import com.fenvevan.yangpijuan.android.module.base.ModuleBase
import com.zx.common.utils.launchMain
import kotlinx.coroutines.delay

@Route(path = "/ui/module/main", name = "app主页，不在外部直接调用")
class MainActivity : ModuleBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The swap happens only on a fresh start. The new container takes the old layout params
        // and the android.R.id.content id, so fragments loaded into that id land inside it.
        if (savedInstanceState == null) {
            findViewById<View>(android.R.id.content).run {
                val parent = this.parent as ViewGroup
                val params = this.layoutParams
                parent.removeView(this)
                val container = ContainerLayout(this@MainActivity)
                parent.addView(container, params)
                container.id = android.R.id.content
            }
            initFragment()
        }
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                launchMain {
                    delay(200) // 延迟后再次确认回退栈为空再关闭
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        finish()
                    }
                }
            }
        }
    }

    private fun initFragment() {
        launchMain {
            clearCache()
            val fragment = navigateActivity("/valvozo/module/fragment/main")
            // Throws if the route yields no fragment.
            loadRootFragment(android.R.id.content, fragment!!)
        }

    }

    private var lastBackPressTime = -1L

    override fun Ov() {
        // lastBackPressTime starts at -1, so the first press with at most one back stack entry
        // shows the toast. For example, presses at 10000 and 11500 ms differ by 1500, which is
        // under 2000, so the second press reaches super.
        if (supportFragmentManager.backStackEntryCount > 1 || System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.Ov()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            ToastHost.ToastDefaults.showToast(this, "再按一次退出 ${packageManager.getApplicationLabel(applicationInfo)}")
        }

    }
}
