// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation.anim

/**
 * The animations of fragment transactions. This stand-in runs transactions without animation.
 */
open class FragmentAnimator
