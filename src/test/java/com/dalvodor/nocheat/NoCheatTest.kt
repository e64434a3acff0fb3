package com.dalvodor.nocheat

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.os.Environment
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import com.dalvodor.nocheat.device.DeviceIdGenerator
import com.dalvodor.nocheat.device.RiskDeviceChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoCheatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val systemDir = File(Environment.getExternalStorageDirectory(), "/Android/data/.system/")

    @Before
    fun freshDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        File(Environment.getExternalStorageDirectory(), "/Android").deleteRecursively()
        File(Environment.getExternalStorageDirectory(), "/.Application").deleteRecursively()
        restartProcess()
    }

    /** A new process starts with no id in memory. */
    private fun restartProcess() {
        DeviceIdGenerator::class.java.getDeclaredField("cachedDeviceId").apply { isAccessible = true }
            .set(null, "")
    }

    private fun setImeis(first: String, second: String) {
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        phone.setDeviceId(first)
        phone.setImei(0, first)
        phone.setImei(1, second)
    }

    private fun withPackage(name: String) = object : ContextWrapper(app) {
        override fun getPackageName() = name
    }

    @Test
    fun deviceIdStaysTheSameAcrossCallsAndRestarts() {
        setImeis("861744031752711", "861744031752703")
        val id = DeviceIdProvider.getDeviceId(app)
        assertEquals("861744031752711|861744031752703", id)
        assertEquals(id, DeviceIdProvider.getDeviceId(app))

        // After a restart the stored id wins over the phone's current IMEIs.
        setImeis("355555555555555", "355555555555556")
        restartProcess()
        assertEquals(id, DeviceIdProvider.getDeviceId(app))

        // One of the two hidden copies lost: the other one gives the id and the lost one is rewritten.
        systemDir.deleteRecursively()
        restartProcess()
        assertEquals(id, DeviceIdProvider.getDeviceId(app))
        assertEquals(1, systemDir.listFiles()!!.size)
    }

    @Test
    fun riskRules() {
        assertFalse(RiskDeviceChecker.hasRiskPackage(app))
        assertTrue(RiskDeviceChecker.hasRiskPackage(withPackage("com.lxtp.youkan")))

        assertFalse(RiskDeviceChecker.hasOtherRiskPackage(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.qtt.qksp" })
        assertTrue(RiskDeviceChecker.hasOtherRiskPackage(app))
        assertFalse(RiskDeviceChecker.hasOtherRiskPackage(withPackage("com.qtt.qksp")))

        setImeis("355555555555555", "862953031769182")
        assertTrue(RiskDeviceChecker.containsRiskDeviceId(app))
        freshDevice()
        setImeis("355555555555555", "355555555555556")
        assertFalse(RiskDeviceChecker.containsRiskDeviceId(app))
    }
}
