/*
 * Checks that onClick annotated with @Debounce(300) runs once for two immediate clicks and again
 * for a click after 400 ms, longer than the 300 ms interval. runs counts how often the handler's
 * body actually executed.
 */
package com.zx.common.aspect

import android.app.Application
import android.view.View
import com.zx.common.aspect.annotations.Debounce
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebounceTest {

    /** A click handler as the app writes them. */
    class CountingClick : View.OnClickListener {
        var runs = 0

        @Debounce(300)
        override fun onClick(v: View) {
            runs++
        }
    }

    @Test
    fun aClickWithinTheIntervalRunsOnce() {
        val click = CountingClick()
        val view = View(RuntimeEnvironment.getApplication()).apply { setOnClickListener(click) }
        view.performClick()
        view.performClick()
        assertEquals(1, click.runs)
        // 400 ms is past the 300 ms interval, so the next click counts again.
        Thread.sleep(400)
        view.performClick()
        assertEquals(2, click.runs)
    }
}
