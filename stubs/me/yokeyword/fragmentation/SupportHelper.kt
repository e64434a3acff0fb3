// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation

import androidx.fragment.app.FragmentManager

object SupportHelper {

    /** The topmost shown support fragment of [fm], or null. */
    @JvmStatic
    fun a(fm: FragmentManager): ISupportFragment? =
        fm.fragments.lastOrNull { it is ISupportFragment && it.isAdded && !it.isHidden && !it.isRemoving } as ISupportFragment?

    /** The fragment of exactly [clazz] in [fm] (the newest one), or null. */
    @JvmStatic
    fun <T : ISupportFragment> a(fm: FragmentManager, clazz: Class<T>): ISupportFragment? =
        (fm.findFragmentByTag(clazz.name) ?: fm.fragments.lastOrNull { it.javaClass == clazz }) as ISupportFragment?
}
