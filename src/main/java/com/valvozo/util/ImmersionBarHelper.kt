/*
 * Returns an ImmersionBar for a lifecycle owner. A FragmentBase gets a single bar cached in its
 * tag under R.id.immersionBarId and destroyed when its lifecycle ends. Other Fragments and
 * Activities get a new ImmersionBar.with result on each call.
 */
package com.valvozo.util

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.gyf.immersionbar.ImmersionBar
import com.valvozo.R
import com.zx.common.base.FragmentBase

object ImmersionBarHelper {

    fun immersionBarFor(owner: LifecycleOwner): ImmersionBar {
        // FragmentBase 复用已创建的 ImmersionBar, 并在销毁时释放
        if (owner is FragmentBase) {
            // 判断是否已创建ImmersionBar
            val bar: ImmersionBar? = owner.getTag(R.id.immersionBarId) as ImmersionBar?
            if (bar == null) {
                val newBar: ImmersionBar = ImmersionBar.with(owner as Fragment)
                owner.setTag(R.id.immersionBarId, newBar)
                // This runs only when the bar is first created, so each FragmentBase gets one
                // observer, which releases its bar on destroy.
                owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        super.onDestroy(owner)
                        ImmersionBar.destroy(owner as Fragment)
                    }
                })
                return newBar
            }
            return bar
        } else if (owner is Fragment) {
            return ImmersionBar.with(owner)
        }
        // An owner that is neither a Fragment nor an Activity fails this cast.
        return ImmersionBar.with(owner as Activity)
    }
}
