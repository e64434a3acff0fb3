package com.zx.zhuanqian.host

import android.app.Application
import com.dalvodor.nocheat.DeviceIdProvider
import com.dalvodor.nocheat.device.RiskDeviceChecker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The README's device-check example (not part of the test run): does a host app's part for the
 * device checks (com.dalvodor.nocheat), which nothing in the app calls, and prints what each
 * answers on the machine's phone (Robolectric's).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceCheckExample {
    @Test
    fun check() {
        val app = RuntimeEnvironment.getApplication()
        println("DEVICE: DeviceIdProvider.getDeviceId: \"${DeviceIdProvider.getDeviceId(app)}\"")
        println("DEVICE: DeviceIdProvider.getDeviceId again: \"${DeviceIdProvider.getDeviceId(app)}\"")
        println("DEVICE: RiskDeviceChecker.hasRiskPackage: ${RiskDeviceChecker.hasRiskPackage(app)}")
        println("DEVICE: RiskDeviceChecker.hasOtherRiskPackage: ${RiskDeviceChecker.hasOtherRiskPackage(app)}")
        println("DEVICE: RiskDeviceChecker.containsRiskDeviceId: ${RiskDeviceChecker.containsRiskDeviceId(app)}")
    }
}
