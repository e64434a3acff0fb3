/*
 * Hosts the splash flow. After theming and one-time initialization, it mounts the routed splash
 * fragment into the content view. It finishes once the fragment back stack empties, and it
 * forwards resume and pause to MobclickAgent analytics.
 */
package com.fenvevan.yangpijuan.android.module.splash

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.valvozo.module.base.openFragment
import com.valvozo.util.ImmersionBarHelper
import com.umeng.analytics.MobclickAgent
import com.fenvevan.yangpijuan.android.module.base.ModuleBase
import com.zx.zhuanqian.R

class SplashActivity : ModuleBase() {
    private val id : Int = android.R.id.content
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it is in place when the window is
        // created.
        setTheme(R.style.AppTheme_status)
        super.onCreate(savedInstanceState)

        // An instance that is not the task root finishes at once and skips initialization and
        // fragment loading.
        if (!isTaskRoot) {
            finish()
            return
        }

        SplashInitializer.init()
        ImmersionBarHelper.immersionBarFor(this).init()

        loadSplashFragment()
    }

    private fun loadSplashFragment() {
        loadRootFragment(id, openFragment("/ypj/module/splash"))
        // Close the activity once the last fragment has been popped
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // A count of zero means every pushed fragment has been popped, so the activity
                // closes.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                }
            }

        })


    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
