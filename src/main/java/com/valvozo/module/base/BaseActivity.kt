/*
 * Base activity that injects ARouter fields on create and calls the Mock hooks on resume and
 * pause. It shows toasts through ToastHelper and keeps the font scale at the default, so the
 * system font size setting does not change text size.
 */
package com.valvozo.module.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.zx.common.base.ActivityBase
import com.zx.common.utils.Mock
import com.zx.common.utils.ToastHelper

abstract class BaseActivity : ActivityBase(), ToastHost {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onResume() {
        super.onResume()
        Mock.mockResume(this)
    }

    override fun showToast(text: CharSequence?, duration: Int, gravity: Int) {
        ToastHelper.showToast(text, duration, gravity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1F)
            // Read only for its side effect: getResources resets the scale before super handles
            // the change.
            resources
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            // Overwrites the configuration with defaults, so a fontScale of 1.3 becomes 1 and
            // later reads see 1.
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return super.getResources()
    }
    override fun onPause() {
        super.onPause()
        Mock.mockPause(this)
    }
}
