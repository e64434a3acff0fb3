// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation

import android.app.Activity
import android.os.Bundle
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * Tracks whether the fragment is visible to the user (resumed, not hidden, its parent visible) and
 * tells it through the hooks of [ISupportFragment]: j on its first showing, Jq/Ex on each change,
 * h once its (instant) enter transition is over. Also runs the fragment's child navigation.
 */
class SupportFragmentDelegate(private val support: ISupportFragment) {

    private val fragment: Fragment = support as Fragment
    private var activitySupport: ISupportActivity? = null
    private var savedState: Bundle? = null
    private var visible = false
    private var lazyInitDone = false

    fun onAttach(activity: Activity?) {
        activitySupport = activity as? ISupportActivity
    }

    fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
    }

    /** Transactions run without animation. */
    fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? = null

    fun onActivityCreated(savedInstanceState: Bundle?) {
        support.h(savedInstanceState)
    }

    fun onSaveInstanceState(outState: Bundle) = Unit

    fun onResume() {
        if (!visible && !fragment.isHidden && parentVisible()) dispatchVisible(true)
    }

    fun onPause() {
        dispatchVisible(false)
    }

    fun onHiddenChanged(hidden: Boolean) {
        if (fragment.isResumed) dispatchVisible(!hidden && parentVisible())
    }

    fun onDestroyView() {
        visible = false
        lazyInitDone = false
    }

    fun onDestroy() = Unit

    /** The fragment's own lazy-init hook; nothing to do here. */
    fun j(savedInstanceState: Bundle?) = Unit

    /** The fragment's own enter-transition hook; nothing to do here. */
    fun h(savedInstanceState: Bundle?) = Unit

    /** The fragment's own hidden hook; nothing to do here. */
    fun Ex() = Unit

    /** The fragment's own shown hook; nothing to do here. */
    fun Jq() = Unit

    fun OV(): Boolean = visible

    fun JA(): FragmentAnimator = activitySupport?.OS() ?: FragmentAnimator()

    /** Back is not handled unless the fragment overrides its hook. */
    fun Fg(): Boolean = false

    /** The result this fragment reports: no fragment is started for a result here, so none takes it. */
    fun b(resultCode: Int, bundle: Bundle) = Unit

    /** The fragment's own result hook; nothing to do here. */
    fun a(requestCode: Int, resultCode: Int, data: Bundle) = Unit

    /** New arguments for the fragment, merged into its arguments. */
    fun k(newBundle: Bundle) {
        val args = fragment.arguments
        if (args != null) args.putAll(newBundle) else if (!fragment.isStateSaved) fragment.arguments = newBundle
    }

    /** Forgets the first showing, so the lazy-init hook runs again. */
    fun OW() {
        lazyInitDone = false
    }

    /**
     * Loads [fragments] into [containerId] of the child manager and shows the one at [showPosition];
     * a fragment given more than once (a shared placeholder page) is loaded once.
     */
    fun a(containerId: Int, showPosition: Int, vararg fragments: ISupportFragment) {
        val transaction = fragment.childFragmentManager.beginTransaction()
        val shown = fragments.getOrNull(showPosition)
        fragments.distinct().forEach { f ->
            transaction.add(containerId, f as Fragment, f.javaClass.name)
            if (f !== shown) transaction.hide(f)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Shows the child fragment [to] and hides the other shown ones (switching between loaded
     * pages); one not loaded yet is started above the top child fragment.
     */
    fun c(to: ISupportFragment) {
        val fm = fragment.childFragmentManager
        if (fm.fragments.contains(to as Fragment)) {
            val transaction = fm.beginTransaction()
            fm.fragments.filter { it !== to && it is ISupportFragment && !it.isHidden }.forEach { transaction.hide(it) }
            transaction.show(to).commitAllowingStateLoss()
            return
        }
        val top = SupportHelper.a(fm) ?: return
        SupportActivityDelegate.add(fm, (top as Fragment).id, to, top)
    }

    /** Starts [to] in place of the top child fragment. */
    fun b(to: ISupportFragment) {
        val fm = fragment.childFragmentManager
        val top = SupportHelper.a(fm) ?: return
        val container = (top as Fragment).id
        fm.popBackStackImmediate()
        SupportActivityDelegate.add(fm, container, to, SupportHelper.a(fm))
    }

    /** Pops this fragment off its manager's back stack. */
    fun pop() {
        fragment.parentFragmentManager.popBackStack()
    }

    private fun parentVisible(): Boolean {
        val parent = fragment.parentFragment ?: return true
        return (parent as? ISupportFragment)?.getSupportDelegate()?.visible ?: parent.isVisible
    }

    private fun dispatchVisible(show: Boolean) {
        if (show == visible) return
        visible = show
        if (show) {
            if (!lazyInitDone) {
                lazyInitDone = true
                support.j(savedState)
            }
            support.Jq()
        } else {
            support.Ex()
        }
        for (child in fragment.childFragmentManager.fragments) {
            if (child !is ISupportFragment) continue
            val delegate = child.getSupportDelegate()
            if (!show) delegate.dispatchVisible(false)
            else if (child.isResumed && !child.isHidden) delegate.dispatchVisible(true)
        }
    }
}
