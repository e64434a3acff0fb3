// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * Manages the activity's fragment stack: each fragment is added to one container under its class
 * name and a back-stack entry, the one below is hidden, and Back goes to the top fragment first.
 */
class SupportActivityDelegate(private val support: ISupportActivity) {

    private val activity: FragmentActivity = support as FragmentActivity
    private var animator: FragmentAnimator? = null
    private var containerId = 0

    private val fm: FragmentManager get() = activity.supportFragmentManager

    fun onCreate(savedInstanceState: Bundle?) = Unit

    fun onPostCreate(savedInstanceState: Bundle?) = Unit

    fun onDestroy() = Unit

    /** No transition is ever running, so touches always go on to the views. */
    fun dispatchTouchEvent(ev: MotionEvent): Boolean = false

    /** Back: the top fragment (its own children first) may handle it, else [ISupportActivity.Ov]. */
    fun onBackPressed() {
        val top = SupportHelper.a(fm)
        if (top != null && dispatchBack(top)) return
        support.Ov()
    }

    /** Pops the top fragment; with one or none left, the activity finishes. */
    fun Ov() {
        if (fm.backStackEntryCount > 1) {
            fm.popBackStack()
        } else {
            ActivityCompat.finishAfterTransition(activity)
        }
    }

    fun OS(): FragmentAnimator = animator ?: support.JA().also { animator = it }

    fun JA(): FragmentAnimator = FragmentAnimator()

    /** Loads [to] as the root of [containerId]. */
    fun a(containerId: Int, to: ISupportFragment) {
        this.containerId = containerId
        add(fm, containerId, to, null)
    }

    /** Starts [to] above the top fragment. */
    fun a(to: ISupportFragment) = a(to, STANDARD)

    /**
     * Starts [to]; with [SINGLETOP] a top fragment of the same class gets its arguments instead.
     * A start from another thread is posted to the main thread, where fragment transactions run.
     */
    fun a(to: ISupportFragment, launchMode: Int) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { a(to, launchMode) }
            return
        }
        val top = SupportHelper.a(fm)
        if (launchMode == SINGLETOP && top != null && top.javaClass == to.javaClass) {
            (to as Fragment).arguments?.let { top.k(it) }
            return
        }
        add(fm, containerOf(top), to, top)
    }

    /** Starts [to] in place of the top fragment, which is removed. */
    fun b(to: ISupportFragment) {
        val top = SupportHelper.a(fm) ?: return a(containerId, to)
        val container = containerOf(top)
        fm.popBackStackImmediate()
        add(fm, container, to, SupportHelper.a(fm))
    }

    /** Pops back to the fragment of [clazz], and that one too when [includeTarget]. */
    fun <T : ISupportFragment> c(clazz: Class<T>, includeTarget: Boolean) {
        fm.popBackStack(clazz.name, if (includeTarget) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
    }

    private fun containerOf(top: ISupportFragment?): Int =
        (top as Fragment?)?.id?.takeIf { it != 0 } ?: containerId

    companion object {
        const val STANDARD = 0
        const val SINGLETOP = 1

        /** Adds [to] to [container] of [fm] above [hide], as one back-stack entry named by class. */
        internal fun add(fm: FragmentManager, container: Int, to: ISupportFragment, hide: ISupportFragment?) {
            val tag = to.javaClass.name
            val transaction = fm.beginTransaction().add(container, to as Fragment, tag)
            if (hide != null) transaction.hide(hide as Fragment)
            transaction.addToBackStack(tag).commitAllowingStateLoss()
        }

        /** Back for [fragment]: its shown child fragments get it first, then the fragment itself. */
        internal fun dispatchBack(fragment: ISupportFragment): Boolean {
            val child = SupportHelper.a((fragment as Fragment).childFragmentManager)
            if (child != null && dispatchBack(child)) return true
            return fragment.Fg()
        }
    }
}
