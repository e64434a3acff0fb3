// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation

import android.os.Bundle
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * A fragment the delegates manage. Member names are the ones FragmentBase overrides; the
 * delegates call them as hooks.
 */
interface ISupportFragment {
    fun getSupportDelegate(): SupportFragmentDelegate

    /** First time the fragment becomes visible (lazy init). */
    fun j(savedInstanceState: Bundle?)

    /** The enter transition is over. */
    fun h(savedInstanceState: Bundle?)

    /** The fragment became invisible. */
    fun Ex()

    /** The fragment became visible. */
    fun Jq()

    /** Whether the fragment is visible now. */
    fun OV(): Boolean

    /** Creates the animator of this fragment's transactions. */
    fun JA(): FragmentAnimator

    /** Back press; true when handled here. */
    fun Fg(): Boolean

    /** A fragment started for a result reported one. */
    fun a(requestCode: Int, resultCode: Int, data: Bundle)

    /** Arguments to hand to this fragment when it is brought back to the top. */
    fun k(newBundle: Bundle)
}
