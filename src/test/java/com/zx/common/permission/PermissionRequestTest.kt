/*
 * Tests permission requests that PermissionHelper queues for a fragment, here a PageFragment set
 * as the root of HostActivity. The first test grants READ_CONTACTS beforehand and shows that only
 * missing permissions are asked, one per system request, while every permission's result reaches
 * the callback in request order with isLast on the final one. The second shows an empty request
 * does not hold up the queue and an ask the system cancels with empty answers is asked again when
 * the next request is queued. System answers are fed back through
 * internalCallDispatchActivityResult with the requestPermissions extras.
 */
package com.zx.common.permission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.zx.common.base.HostActivity
import com.zx.common.base.PageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRequestTest {

    /** A page on screen, whose requests the permission fragment queues. */
    private fun hostPage(): Pair<HostActivity, PageFragment> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = PageFragment()
        activity.loadRootFragment(HostActivity.CONTAINER, fragment)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    @Test
    fun asksEachMissingPermissionAndReportsEveryResult() {
        val (activity, fragment) = hostPage()
        // Granted up front, so it must never be asked yet still be reported as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)

        val results = ArrayList<String>()
        PermissionHelper.of(fragment)
            .createRequest(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO)
            .setCallback { result ->
                results += "${result.name.substringAfterLast('.')}=${result.granted}${if (result.isLast) " last" else ""}"
                true
            }
        val asked = ArrayList<String>()
        // Two rounds: the first answers the CAMERA ask with granted, the second the RECORD_AUDIO
        // ask with denied; each round first drains the looper so the helper issues its next ask.
        for (grant in listOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)) {
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(activity).lastRequestedPermission
            asked += request.requestedPermissions.toList()
            // The answer comes back the way the system delivers it.
            val answer = Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(grant))
            // The request code comes from the ask being answered, so the result is routed back to
            // the ask that is waiting.
            shadowOf(activity).internalCallDispatchActivityResult(
                "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer
            )
        }

        // One permission per ask, CAMERA then RECORD_AUDIO; READ_CONTACTS is never asked.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked)
        // The callback still hears all three, in request order, with the skipped permission as
        // granted.
        assertEquals(listOf("CAMERA=true", "READ_CONTACTS=true", "RECORD_AUDIO=false last"), results)
    }

    @Test
    fun anEmptyRequestLetsTheNextAskAndAnInterruptedAskIsAskedAgain() {
        val (activity, fragment) = hostPage()
        val helper = PermissionHelper.of(fragment)

        // A request with no permissions ahead of the real one.
        helper.createRequest().setCallback { true }
        helper.createRequest(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).setCallback { true }
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        // The first ask holds only CAMERA from the second request.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        // The system breaks the ask off and answers with empty lists; the next request in the
        // queue starts it again from the unanswered permission.
        shadowOf(activity).internalCallDispatchActivityResult(
            "@android:requestPermissions:", asked.requestCode, Activity.RESULT_CANCELED,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf<String>())
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(0))
        )
        // Queuing another request makes the queue move again, so the interrupted ask is made once
        // more.
        helper.createRequest(Manifest.permission.READ_CONTACTS).setCallback { true }
        shadowOf(Looper.getMainLooper()).idle()
        val again = shadowOf(activity).lastRequestedPermission
        // !== shows a new ask was recorded rather than the earlier one being read again.
        assertTrue(again !== asked)
        assertEquals(listOf(Manifest.permission.CAMERA), again.requestedPermissions.toList())
    }
}
