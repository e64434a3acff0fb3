/*
 * Provides a base order screen with a collapsible filter panel for choosing a shopping platform
 * and a date range, and broadcasts the chosen filter so order lists can reload. onViewCreated runs
 * initViews, which collects the ten platform chips and builds the date picker, then
 * registerListener, which wires every click. Edits made in the panel live only in the chip
 * highlight (selectedPlatform) and the two date TextViews. The confirm button copies them into
 * rangeIndex, startDate and endDate, posts them on AppEventHub and refreshes the summary label;
 * reopening the panel resets the edits from those committed fields, so unconfirmed changes are
 * discarded.
 */
package com.valvozo.module.main.me.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.module.common.Platform2
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.getColor
import com.zx.common.utils.getDrawable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Subclasses may return another layout from getLayoutResource, but it must contain every view id
 * looked up here. initViews must also run before registerListener, because the listeners use the
 * lateinit mPlatformFilter and mTimePicker.
 */
open class ValvozoBaseOrdersFragment : BaseFragment() {

    val statusNames = arrayOf("所有订单", "待入账", "已入账", "已冻结", "已失效")

    /**
     * Indexed in parallel with platformCodes and the chips in mPlatformFilter. Index 0 is empty,
     * so the summary shows no platform name when all platforms are chosen.
     */
    private val rangeNames =
        arrayOf("", "淘宝", "天猫", "京东", "拼多多", "聚划算", "饿了么", "唯品会", "苏宁易购", "考拉海购")

    /**
     * 0表示全部，1表示淘宝
     */
    var rangeIndex: Int = 0

    /**
     * 搜索平台
     */
    val platformCodes = arrayOf("all", Platform2.TB.value, Platform2.TM.value, Platform2.JD.value, Platform2.PDD.value,
        Platform2.JHS.value, Platform2.ELM.value, Platform2.WPH.value, Platform2.SNYG.value, Platform2.KLHG.value)

    /**
     * Chip highlighted in the open panel; it is copied into rangeIndex only when the user
     * confirms.
     */
    private var selectedPlatform: Int = 0

    /**
     * Same order as platformCodes, so a chip's list index is its platform index.
     */
    private lateinit var mPlatformFilter: ArrayList<TextView>

    /**
     * Day precision: text parsed with this pattern yields midnight of that day. The same pattern
     * builds the event payload and the date comparison in updateRangeText.
     */
    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        private set

    private lateinit var mTimePicker: TimePickerView

    /**
     * 针对时间点击事件判断的，true表示点击起始时间，false表示点击结束时间
     */
    private var isStartPicking: Boolean = true

    // 90天前
    private val defaultStartDate = Date(System.currentTimeMillis() - 7776000000)

    /**
     * 起始时间、截至时间
     */
    var startDate: Date = defaultStartDate

    /**
     * Captured when the fragment is created. Together with startDate it also bounds the picker
     * range that initViews builds.
     */
    var endDate: Date = Date(System.currentTimeMillis())

    init {
        // Runs at construction, before any lifecycle callback.
        registerInterceptFactory(LoginInterceptor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout comes from getLayoutResource so subclasses can supply their own. attachToRoot
        // is false because the fragment manager attaches the returned view.
        return inflater.inflate(getLayoutResource(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must come first: registerListener reads the chip list and picker it creates.
        initViews()
        registerListener()
    }

    open fun getLayoutResource(): Int {
        return R.layout.valvozo_fragment_orders_base
    }

    open fun initViews() {
        mPlatformFilter = arrayListOf(
            requireView().findViewById(R.id.valvozo_order_search_platform_all),
            requireView().findViewById(R.id.valvozo_order_search_tb),
            requireView().findViewById(R.id.valvozo_order_search_tm),
            requireView().findViewById(R.id.valvozo_order_search_jd),
            requireView().findViewById(R.id.valvozo_order_search_pdd),
            requireView().findViewById(R.id.valvozo_order_search_jhs),
            requireView().findViewById(R.id.valvozo_order_search_elm),
            requireView().findViewById(R.id.valvozo_order_search_wph),
            requireView().findViewById(R.id.valvozo_order_search_snyg),
            requireView().findViewById(R.id.valvozo_order_search_klhg)
        )

        // A single picker is shared by both date fields; isStartPicking decides which TextView
        // receives the result.
        val pickerBuilder: TimePickerBuilder = (TimePickerBuilder(
            requireContext(),
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // A date after the current moment is rejected with a toast and both texts are
                    // left unchanged.
                    if (date.time > System.currentTimeMillis()) {
                        showToast("无效的查询时间")
                    } else {
                        if (isStartPicking) {
                            requireView().findViewById<TextView>(R.id.valvozo_order_search_time_start)
                                .text = sdf.format(date)
                        } else {
                            requireView().findViewById<TextView>(R.id.valvozo_order_search_time_end).text =
                                sdf.format(date)
                        }
                    }
                }
            }
        ))

        // The selectable range is fixed at this point from the current startDate and endDate,
        // normally 90 days ago to now.
        mTimePicker = pickerBuilder.setRangDate(
            Calendar.getInstance().apply { time = startDate },
            Calendar.getInstance().apply { time = endDate }
        ).build()

        // The start text is left empty here and is filled from startDate each time the title opens
        // the panel.
        requireView().findViewById<TextView>(R.id.valvozo_order_search_time_end).text =
            sdf.format(System.currentTimeMillis())

        requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility =
            View.GONE

        updateRangeText()
    }

    open fun registerListener() {

        requireView().findViewById<ImageView>(R.id.valvozo_orders_back).setOnClickListener {
            pop()
        }

        // Opening the panel restores the texts and chip highlight from the committed values,
        // discarding anything not confirmed earlier; a second tap hides the panel.
        requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_title_layout)
            .setOnClickListener {
                requireView().findViewById<TextView>(R.id.valvozo_order_search_time_start).text =
                    sdf.format(startDate)

                requireView().findViewById<TextView>(R.id.valvozo_order_search_time_end).text =
                    sdf.format(endDate)

                selectPlatform(rangeIndex)

                requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility =
                    if (requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility == View.VISIBLE) View.GONE
                    else View.VISIBLE
            }

        // The chip's list index maps directly to platformCodes and rangeNames.
        mPlatformFilter.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                selectPlatform(index)
            }
        }

        //设置时间选择器
        requireView().findViewById<TextView>(R.id.valvozo_order_search_time_start)
            .setOnClickListener @IgnoreException {
                // Seeds the picker with the date shown in the field, so the picker opens on that
                // value.
                isStartPicking = true
                mTimePicker.setDate(Calendar.getInstance().apply {
                    time =
                        sdf.parse(requireView().findViewById<TextView>(R.id.valvozo_order_search_time_start).text?.toString())
                })
                mTimePicker.show()
            }

        requireView().findViewById<TextView>(R.id.valvozo_order_search_time_end).setOnClickListener @IgnoreException {
            isStartPicking = false
            mTimePicker.setDate(Calendar.getInstance().apply {
                time =
                    sdf.parse(requireView().findViewById<TextView>(R.id.valvozo_order_search_time_end).text?.toString())
            })
            mTimePicker.show()
        }

        requireView().findViewById<TextView>(R.id.valvozo_order_search_confirm).setOnClickListener {

            // rangeIndex stays within 0..9 because selectPlatform only accepts indices inside
            // mPlatformFilter.
            rangeIndex = selectedPlatform

            startDate = sdf.parse(
                requireView().findViewById<TextView>(R.id.valvozo_order_search_time_start).text?.toString()
            )

            endDate = sdf.parse(
                requireView().findViewById<TextView>(R.id.valvozo_order_search_time_end).text?.toString()
            )

            // A reversed range is swapped rather than rejected. For example, a start one day after
            // the end becomes the end.
            if (startDate.time > endDate.time) {
                val temp = startDate
                startDate = endDate
                endDate = temp
            }

            // The payload is "start@end@code" with dates in yyyy-MM-dd, e.g. rangeIndex 3 sends
            // Platform2.JD.value as the last part.
            AppEventHub.get().with(
                "event_refresh_orders_page_list",
                String::class.java
            ).post("${sdf.format(startDate)}@${sdf.format(endDate)}@${platformCodes[rangeIndex]}")

            requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility =
                View.GONE

            updateRangeText()
        }

        // Tapping the panel's own layout closes it without applying the edits.
        requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout)
            .setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility =
                    View.GONE
            }

    }

    private fun updateRangeText() {
        val start = sdf.format(startDate)

        val end = sdf.format(endDate)

        val range = when {
            // The 90-day label is used only when both ends, compared by formatted day, match the
            // defaults. defaultStartDate is 7,776,000,000 ms (90 × 86,400,000) before creation,
            // and the end must equal today; any other pair is shown as "start 至 end".
            start == sdf.format(defaultStartDate) && end == sdf.format(System.currentTimeMillis()) -> {
                "最近90天"
            }
            else -> {
                "$start 至 $end "
            }
        }
        requireView().findViewById<TextView>(R.id.valvozo_orders_search_range).text =
            range + " ${rangeNames[rangeIndex]} 订单"
    }

    private fun selectPlatform(index: Int) {
        // An out-of-range index, or the index already selected, returns without restyling
        // anything.
        if (index < 0 || index >= mPlatformFilter.size || index == selectedPlatform) {
            return
        }
        selectedPlatform = index
        // Every chip is restyled, so exactly one chip carries the selected colour and background.
        mPlatformFilter.forEachIndexed { i, textView ->
            if (i == index) {
                textView.setTextColor(getColor(R.color.valvozo_red))
                textView.background = getDrawable(R.drawable.valvozo_shape_bg_order_search_selected_corner_20)
            } else {
                textView.setTextColor(getColor(R.color.valvozo_text_black))
                textView.background = getDrawable(R.drawable.valvozo_shape_bg_order_search_unselected_corner_20)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back first closes an open filter panel and consumes the event; only a closed panel lets
        // the base class handle it.
        if (requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.valvozo_orders_filter_layout).visibility =
                View.GONE
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        setImmersionWhite()
    }

}
