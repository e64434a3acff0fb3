/*
 * Tests of small utilities: Chinese ID check-digit verification, extraction of a ￥-marked token
 * from shared text, the toast Throwable.handle shows for a refused connection, and DownloadManager
 * fetching a package from the local ApiServer. The last two call UtilsConfig.init with the
 * Robolectric application first, then poll the main looper with short sleeps because their results
 * come from background work.
 */
package com.valvozo.util

import android.app.Application
import android.os.Looper
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.zx.common.utils.UtilsConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer
import java.io.File
import java.net.ConnectException
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UiHelpersTest {

    @Test
    fun theIdVerifierAcceptsAValidIdAndRejectsAWrongCheckDigit() {
        assertTrue(ChineseIdVerifier.verify("11010519491231002X").isSuccess)
        // The rejected number differs from the accepted one only in its last character; the
        // verifyChineseID extension and ChineseIdVerifier.verify both return a result with
        // isSuccess and msg.
        val wrong = "110105194912310021".verifyChineseID()
        assertFalse(wrong.isSuccess)
        assertEquals("身份证号码校验位不正确", wrong.msg)
    }

    @Test
    fun extractMarkedTextFindsTheTaobaoPasswordInSharedText() {
        val shared = "【淘宝】限时特惠 https://m.tb.cn/h.x 复制这条信息￥Ab3dEf9Gh2k￥后打开手淘"
        // The expected result keeps the ￥ marks at both ends.
        assertEquals("￥Ab3dEf9Gh2k￥", extractMarkedText(shared))
    }

    @Test
    fun handleShowsTheNetworkErrorToastForAFailedConnection() {
        UtilsConfig.init(RuntimeEnvironment.getApplication())
        // No stand-in server runs, so the request to the base URL setting's address is refused.
        val error = runCatching { runBlocking { ApiInterface.instance().getDetailUserInfo() } }.exceptionOrNull()
        assertTrue("$error", error is ConnectException)

        // handle() is called on the Throwable itself; the toast only shows after main-looper work
        // runs.
        error!!.handle()
        // Up to 100 rounds of idle plus a 20 ms sleep, about 2 s; return@repeat only skips the
        // current round, so once a toast exists the remaining rounds do nothing.
        repeat(100) {
            if (ShadowToast.getTextOfLatestToast() != null) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("网络链接出错，请稍后重试！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadManagerFetchesTheUpdatePackageFromTheServer() {
        UtilsConfig.init(RuntimeEnvironment.getApplication())
        ApiServer.start()
        // Set from the onFinished callback and polled below.
        var finished: File? = null
        try {
            DownloadManager.download(ApiClient.getBaseUrl() + "download/app.apk", object : DownloadManager.DownloadListener2 {
                override fun onCancelled() = Unit
                override fun onProgress(progress: Int) = Unit
                override fun onFinished(file: File) {
                    finished = file
                }
            })
            // Up to 100 polls of 20 ms each, draining the main looper so callbacks posted there
            // run.
            repeat(100) {
                if (finished != null) return@repeat
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        } finally {
            ApiServer.stop()
        }
        // finished!! throws if onFinished never came; the file is opened as a zip and must hold
        // the entry assets/update.txt.
        ZipFile(finished!!).use { assertTrue(it.getEntry("assets/update.txt") != null) }
    }
}
