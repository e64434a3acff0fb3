// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation

import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * An activity whose fragments the [SupportActivityDelegate] manages. Member names are the ones
 * ActivityBase overrides.
 */
interface ISupportActivity {
    fun getSupportDelegate(): SupportActivityDelegate

    /** Back when no fragment handled it: pops the top fragment, or finishes with the last one. */
    fun Ov()

    /** The animator the activity's fragments use. */
    fun OS(): FragmentAnimator

    /** Creates that animator. */
    fun JA(): FragmentAnimator
}
