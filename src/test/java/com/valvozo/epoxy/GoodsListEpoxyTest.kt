/*
 * Renders two Epoxy lists in a Robolectric activity and checks the views their models bind.
 * listShowing puts an adapter into a full-screen RecyclerView with a vertical LinearLayoutManager,
 * and rows then drains the main looper and lays the list out so its children can be read. Each
 * test sets its controller's data or models only after the adapter is attached, then reads the
 * rows. The first test follows GoodsListController from two goods to an empty list; the second
 * puts a single SingleImageModel into a SimpleEpoxyController.
 */
package com.valvozo.epoxy

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.SimpleEpoxyController
import com.valvozo.R
import com.valvozo.epoxy.view.EmptyLayout
import com.valvozo.epoxy.view.GoodItemView
import com.valvozo.epoxy.view.SingleImageModel
import com.valvozo.model.Goods
import com.valvozo.module.main.home.content.type.GoodsListController
import com.zx.common.utils.UtilsConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListEpoxyTest {

    /**
     * Positional Goods arguments; the assertions below tie the coupon, the id, the price, the
     * title and the shop name "shop $id" to what each row shows.
     */
    private fun goods(id: String, title: String, price: String, coupon: String) = Goods(
        "cat", coupon, null, null, null, null, id, "https://img.example/$id.png", null,
        "1.5", "3", "tb", "tb", price, "12", "shop $id", title
    )

    /** A vertical list on an activity's screen, showing [adapter]. */
    private fun listShowing(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recycler = RecyclerView(activity)
        activity.setContentView(recycler, ViewGroup.LayoutParams(-1, -1))
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        return recycler
    }

    private fun RecyclerView.rows(): List<android.view.View> {
        // Draining the main looper first lets model builds and adapter updates posted to it run
        // before layout; the fixed 480 by 4000 pixel bounds leave room for every row these tests
        // create.
        shadowOf(Looper.getMainLooper()).idle()
        measure(0, 0)
        layout(0, 0, 480, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun goodsListShowsOneGoodItemViewPerGoodsWithTitleAndPriceAfterCoupon() {
        UtilsConfig.init(RuntimeEnvironment.getApplication())
        val controller = GoodsListController()
        val recycler = listShowing(controller.adapter)

        controller.data = listOf(goods("g1", "Rice cooker", "99.9", "20"), goods("g2", "Kettle", "30", "0"))
        val rows = recycler.rows()

        assertEquals(listOf(GoodItemView::class.java, GoodItemView::class.java), rows.map { it.javaClass })
        // Each title is shown with three leading spaces before it.
        assertEquals(listOf("   Rice cooker", "   Kettle"), rows.map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        // The price shown is the price minus the coupon: 99.9 - 20 gives ¥79.9, and 30 - 0 gives
        // ¥30 with no trailing .0.
        assertEquals(listOf("¥79.9", "¥30"), rows.map { it.findViewById<TextView>(R.id.tvPrice).text.toString() })
        assertEquals("shop g1", rows[0].findViewById<TextView>(R.id.tvShopName).text.toString())

        // An empty answer replaces the goods with the "no goods" layout.
        controller.data = emptyList()
        val empty = recycler.rows().single() as EmptyLayout
        assertEquals(recycler.context.getString(R.string.NoGoods), empty.tv.text.toString())
    }

    @Test
    fun aHeaderImageThatAdjustsItsBoundsKeepsItsScaleType() {
        val controller = SimpleEpoxyController()
        val recycler = listShowing(controller.adapter)

        // On a platform ImageView, setAdjustViewBounds(true) switches the scale type to
        // FIT_CENTER, so FIT_XY is still there only if the bound view receives it after
        // adjustViewBounds.
        controller.setModels(listOf(SingleImageModel().idChars("header").setScaleType(ImageView.ScaleType.FIT_XY).setAdjustViewBounds(true)))
        val header = recycler.rows().single() as ImageView

        assertEquals(ImageView.ScaleType.FIT_XY, header.scaleType)
        assertEquals(true, header.adjustViewBounds)
    }
}
