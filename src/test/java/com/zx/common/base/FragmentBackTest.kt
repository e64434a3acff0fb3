/*
 * Drives Back through ActivityBase and FragmentBase using this package's HostActivity and
 * PageFragment. Pushing a second page makes the root record "invisible"; a page whose
 * onBackPressed returns true keeps Back; otherwise Back pops it, the root records "visible" again,
 * and Back on the lone root finishes the activity. The main looper is drained after each step
 * because fragment transactions run as posted work.
 */
package com.zx.common.base

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentBackTest {

    @Test
    fun backPopsTheTopFragmentBeforeFinishing() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val root = PageFragment()
        val second = PageFragment()
        activity.loadRootFragment(HostActivity.CONTAINER, root)
        shadowOf(Looper.getMainLooper()).idle()
        activity.startFragment(second)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(second, activity.topFragment)
        // The root was shown once, then hidden when the second page went on top.
        assertEquals(listOf("visible", "invisible"), root.events)

        // A fragment that keeps Back stays on top.
        second.keepBack = true
        // keepBack makes onBackPressed return true, so the activity neither pops nor finishes.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(second, activity.topFragment)

        second.keepBack = false
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(root, activity.topFragment)
        // The popped-to root gets its visible hook again.
        assertEquals("visible", root.events.last())
        assertFalse(activity.isFinishing)

        // With only the root left, Back reaches the activity, which finishes.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
