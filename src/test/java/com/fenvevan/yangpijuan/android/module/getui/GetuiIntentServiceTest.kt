/*
 * Starts GetuiIntentService with a notification-click intent, as the system would, and checks that
 * it logs the click_push_msg event under the tag mock. The plain Application in @Config keeps the
 * app's own application class from running.
 */
package com.fenvevan.yangpijuan.android.module.getui

import android.app.Application
import android.content.Intent
import com.igexin.sdk.GTIntentService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetuiIntentServiceTest {
    @Test
    fun aTapOnAPushNotificationIsCountedAsAClick() {
        val tap = Intent(GTIntentService.ACTION_NOTIFICATION_CLICKED)

        Robolectric.buildService(GetuiIntentService::class.java, tap).create().startCommand(0, 1)

        assertTrue(ShadowLog.getLogsForTag("mock").any { it.msg == "enter event click_push_msg" })
    }
}
