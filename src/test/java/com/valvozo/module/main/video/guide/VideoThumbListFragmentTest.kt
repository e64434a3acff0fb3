/*
 * Tests the guide videos' list, opened on the main screen's activity after its first tab is
 * chosen. openList waits until the adapter holds the server's two videos and both rows are laid
 * out. One test checks that each row is an image cover. The other taps a cover and waits for the
 * single video page, then checks the title and the video address it received.
 */
package com.valvozo.module.main.video.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvozo.R
import com.valvozo.epoxy.view.image.ImageClickView
import com.valvozo.module.base.openFragment
import com.valvozo.module.main.MainScreen
import com.valvozo.module.main.video.single.VideoFragment
import com.zx.common.base.ActivityBase
import com.zx.zhuanqian.host.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The guide videos' page, as the me tab's guide opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class VideoThumbListFragmentTest {
    /**
     * The rule starts the main screen for each test and supplies its activity and waits.
     */
    @get:Rule
    val screen = MainScreen()

    /** The guide videos' list, once the server's two videos show as rows. */
    private fun openList(): RecyclerView {
        // The first tab is opened before the guide page is pushed on top of it.
        screen.openTab(0)
        val page = openFragment("/valvozo/module/main/video/thumbList")
        (screen.activity as ActivityBase).startFragment(page)
        screen.waitFor("the page") { page.view != null }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler)

        // The adapter can hold both items before their rows are attached, so the child count is
        // waited for as well.
        screen.waitFor("the videos") { list.adapter?.itemCount == 2 }
        screen.waitFor("their rows") { list.childCount == 2 }
        return list
    }

    @Test
    fun theGuideVideosShowAsTheirCovers() {
        val list = openList()
        // Both rows count only if each child is an ImageClickView.
        assertEquals(2, (0 until list.childCount).count { list.getChildAt(it) is ImageClickView })
    }

    @Test
    fun aTapOnACoverOpensItsVideoOnTheSingleVideoPage() {
        // Taps 10 pixels in from the top-left corner of the first row's image.
        tap(openList().getChildAt(0).findViewById<View>(R.id.image), 10f, 10f)

        val activity = screen.activity as ActivityBase
        // The safe cast keeps the wait polling while another fragment is still on top.
        screen.waitFor("the single video page") { (activity.topFragment as? VideoFragment)?.view != null }
        val video = activity.topFragment as VideoFragment
        assertEquals("新手入门：如何领券省钱", video.title)
        // Only the end of the address is checked; what comes before the path is left to the
        // server.
        assertTrue(video.url.endsWith("/static/guide_1.mp4"))
    }
}
