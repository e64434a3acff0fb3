package com.zx.zhuanqian.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runner.notification.RunNotifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import com.zx.zhuanqian.R
import stub.server.ApiServer
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of the test run): starts the app as a phone would, the
 * Application and then the manifest's launcher activity (or, with -Dstart.uri, the activity that
 * takes that link), follows the activities it starts while the main looper runs for
 * -Dstart.seconds (default 12), and leaves the screen as target/start-screen.png and its view tree
 * as target/start-views.txt. The stand-in API server (stubs/stub/server) runs on 127.0.0.1 meanwhile.
 * It answers as a new user would: agrees to the privacy notice, goes on from the permission notice
 * and grants what the system then asks for; the screen shows the dialogs above the activity.
 */
@RunWith(StartApp.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {
    /** Until the Application class is in the build, only says so. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun run(notifier: RunNotifier) {
            if (runCatching { Class.forName(APP_CLASS) }.isSuccess) return super.run(notifier)
            println("START: the Application $APP_CLASS is not in the build yet (see held-out.txt)")
        }
    }

    @Test
    fun start() {
        // the stand-in API server on 127.0.0.1, where the app's base URL setting points
        ApiServer.start()
        try {
            launch()
        } finally {
            ApiServer.stop()
        }
    }

    private fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // the phone is on a network that reaches the internet (Robolectric's has no such capability)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // An http(s) link opens in the app's web page, through the app's own link to that page.
        val uri = System.getProperty("start.uri")?.let {
            if (it.startsWith("http")) "yangpijun://app.example/valvozo/common/fragment/web?url=" + Uri.encode(it) else it
        }
        val intent = if (uri.isNullOrEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        }
        val target = intent?.let { app.packageManager.resolveActivity(it, 0) }
        if (target == null) {
            println("START: no activity in the manifest takes $intent")
            return
        }
        val activityClass = try {
            Class.forName(target.activityInfo.name)
        } catch (e: ClassNotFoundException) {
            println("START: ${target.activityInfo.name} is not in the build yet (see held-out.txt)")
            return
        }
        val controllers = ArrayList<ActivityController<out Activity>>()
        @Suppress("UNCHECKED_CAST")
        controllers += Robolectric.buildActivity(activityClass as Class<Activity>, intent).setup()
        val seconds = System.getProperty("start.seconds", "12").toLong()
        repeat((seconds * 10).toInt()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            answerAsAUser(controllers.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed })
            val next = shadowOf(app).nextStartedActivity ?: return@repeat
            val cls = next.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
            @Suppress("UNCHECKED_CAST")
            if (cls != null && Activity::class.java.isAssignableFrom(cls)) {
                controllers += Robolectric.buildActivity(cls as Class<Activity>, next).setup()
            }
        }
        val top = controllers.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }
        val dialogs: List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        val out = File("target").apply { mkdirs() }
        val views = StringBuilder()
        views.append("activity: ${top?.javaClass?.name ?: "none (all finished)"}\n")
        top?.window?.decorView?.let { dump(it, 0, views) }
        for (dialog in dialogs) {
            views.append("dialog: ${dialog.javaClass.name}\n")
            dump(dialog.window!!.decorView, 0, views)
        }
        File(out, "start-views.txt").writeText(views.toString())
        capture(top?.window?.decorView ?: dialogs.lastOrNull()?.window?.decorView, dialogs, File(out, "start-screen.png"))
        val shown = if (dialogs.isEmpty()) "" else " with ${dialogs.size} dialog(s)"
        println("START: ${top?.javaClass?.name}$shown; see target/start-screen.png and target/start-views.txt")
    }

    private var answeredRequest: Any? = null

    /** A new user agrees to the privacy notice, goes on from the permission notice, and grants
     * the permissions the system then asks for. */
    private fun answerAsAUser(activity: Activity?) {
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            for (id in listOf(R.id.dialog_privacy_comfirm_btn, R.id.dialog_permission_btn)) {
                dialog.findViewById<View>(id)?.takeIf { it.isShown }?.let {
                    println("START: the user taps \"${(it as? TextView)?.text}\"")
                    it.performClick()
                }
            }
        }
        val request = activity?.let { shadowOf(it).lastRequestedPermission } ?: return
        if (request === answeredRequest) return
        answeredRequest = request
        println("START: the user grants ${request.requestedPermissions.joinToString()}")
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        // the system's answer ends the pending request, so the app may ask again
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        const val APP_CLASS = "com.fenvevan.yangpijuan.android.App"

        /** Draws [screen] into [file] as a PNG, each dialog over it, dimmed behind it and centred, as a phone shows it. */
        fun capture(screen: View?, dialogs: List<Dialog>, file: File) {
            if (screen == null || screen.width <= 0 || screen.height <= 0) return
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            for (dialog in dialogs) {
                val view = dialog.window!!.decorView.takeIf { it !== screen } ?: continue
                canvas.drawColor(0x99000000.toInt())
                canvas.save()
                canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
                view.draw(canvas)
                canvas.restore()
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(view.javaClass.name)
        if (view.id != View.NO_ID) {
            out.append(" #").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString()))
        }
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }
}
