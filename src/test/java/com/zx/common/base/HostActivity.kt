package com.zx.common.base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.Shadows.shadowOf

/** An activity of the app's kind: ActivityBase with one fragment container. */
class HostActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.zx.common.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    companion object {
        const val CONTAINER = 0x7f0affff
    }
}

/** A fragment of the app's kind that records its visibility hooks and may keep Back. */
class PageFragment : FragmentBase() {
    val events = ArrayList<String>()
    var keepBack = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return FrameLayout(inflater.context)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        events += "visible"
    }

    override fun onInvisible() {
        events += "invisible"
    }

    override fun onBackPressed(): Boolean = keepBack || super.onBackPressed()
}

/** Runs the main looper until [done] holds, letting background coroutines work meanwhile. */
fun waitUntil(timeoutMillis: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
