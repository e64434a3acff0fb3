/*
 * Tests the queue DialogManager keeps for a lifecycle owner. Dialogs are enqueued with a tag, a
 * priority and an optional callback, and the queue shows them one at a time while the owner is
 * resumed, the highest priority first. Pausing hides the showing dialog but keeps it queued,
 * dismissing brings the next one, and destroying the owner dismisses and drops all of them.
 * waitUntil drains the main looper until a condition holds and fails after 5 s.
 */
package com.zx.common.dialog

import android.app.Application
import android.app.Dialog
import android.os.Looper
import com.zx.common.base.HostActivity
import com.zx.common.base.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogQueueTest {

    @Test
    fun showsTheHighestPriorityFirstAndFollowsItsOwner() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        val queue = DialogManager.forLifecycleOwner(activity)
        shadowOf(Looper.getMainLooper()).idle() // the queue follows its owner from the next main-loop turn
        val low = Dialog(activity)
        val high = Dialog(activity)

        // Queued while the owner is paused, both wait; on resume the HIGH one comes first.
        controller.pause()
        queue.enqueueDialog(low, "low", priority = DialogPriority.LOW)
        queue.enqueueDialog(high, "high", priority = DialogPriority.HIGH)
        // Waiting for "high" to be queued makes sure both enqueue calls have landed before
        // asserting that nothing shows while paused.
        waitUntil { queue.isQueued("high") }
        assertFalse(low.isShowing || high.isShowing)
        controller.resume()
        // HIGH is shown ahead of LOW even though LOW was enqueued first.
        waitUntil { high.isShowing }
        assertFalse(low.isShowing)

        // Closing it brings the next one.
        high.dismiss()
        waitUntil { low.isShowing }

        // Pausing the owner hides the dialog, resuming shows it again.
        controller.pause()
        waitUntil { !low.isShowing }
        // A dialog hidden by the pause stays in the queue and shows again on resume.
        assertTrue(queue.isQueued("low"))
        controller.resume()
        waitUntil { low.isShowing }

        // Destroying the owner dismisses and drops everything.
        controller.pause().stop().destroy()
        waitUntil { !low.isShowing }
        // After destroy the tag is no longer queued.
        assertFalse(queue.isQueued("low"))
    }

    @Test
    fun theCallbackHearsTrueWhenTheDialogShowsAndFalseWhenItCloses() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val queue = DialogManager.forLifecycleOwner(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = Dialog(activity)
        val heard = ArrayList<Boolean>()
        // The callback receives the shown flag and a second value that this test ignores.
        queue.enqueueDialog(dialog, "told") { shown, _ -> heard += shown }
        waitUntil { heard.isNotEmpty() }
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        waitUntil { heard.size == 2 }
        // Exactly two calls in order: true as the dialog shows, false when it is dismissed.
        assertEquals(listOf(true, false), heard)
    }
}
