/*
 * Shows one recycler item with order counts and income amounts for a chosen period, and lets the
 * user switch between four periods by tapping tabs. bindItem looks up the views, stores them in
 * lateinit fields, wires the navigation and tab listeners, and then calls updateSelection with the
 * stored index. updateSelection restyles the tabs so only the chosen one has white text on red,
 * and copies six figures from the matching profit block of the bound data. The constructor's type
 * picks the personal wording and route when it is 0, and the team ones for any other value.
 * updateSelection reads the lateinit fields, so bindItem must run before it.
 */
package com.valvozo.fans

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.IncomeDetailsDto
import com.valvozo.util.startFragment
import com.zx.common.utils.getColor
import com.zx.common.utils.ExtensionsUtils

/**
 * Passed as the second argument of ExtensionsUtils.formatTo for every amount shown (total, settled
 * and frozen) in each of the four periods.
 */
private const val PRECISION = 3
/**
 * Opened by the detail title and arrow when type is 0.
 */
private const val ROUTE_MEORDERS = "/valvozo/module/main/me/activity/orders"
/**
 * Opened by the detail title and arrow when type is anything other than 0.
 */
private const val ROUTE_MEINCOMETEAM = "/valvozo/module/main/me/activity/income/team"

/**
 * selectIndex is a single value for this binder instance, not one per item; updateSelection
 * overwrites it on every tap, and each later bind starts from it.
 */
class IncomeDetailsItem(private val type: Int, private var selectIndex: Int) :
  AbstractItemBinder<IncomeDetailsDto>() {

  /**
   * These fields are reassigned on every bindItem call, so they point at the views of whichever
   * item was bound most recently.
   */
  private lateinit var todayTitle: TextView
  private lateinit var yesterdayTitle: TextView
  private lateinit var thisMonthTitle: TextView
  private lateinit var lastMonthTitle: TextView
  private lateinit var estimateNum: TextView
  private lateinit var estimate: TextView
  private lateinit var settleNum: TextView
  private lateinit var settle: TextView
  private lateinit var freezeNum: TextView
  private lateinit var freeze: TextView

  /**
   * The view type arriving here is the layout id returned by resolveViewType, and it is used to
   * inflate the holder.
   */
  override fun createView(params: ItemContext): ItemViewHolder {
    return params.createViewHolder(params.viewType)
  }

  override fun bindItem(bundle: ItemModel<IncomeDetailsDto>) {
    // Each cast throws ClassCastException if the view with that id is not a TextView.
    todayTitle = bundle.findView(R.id.valvozo_income_mine_today_title) as TextView
    yesterdayTitle = bundle.findView(R.id.valvozo_income_mineyesterday_title) as TextView
    thisMonthTitle = bundle.findView(R.id.valvozo_income_minethismonth_title) as TextView
    lastMonthTitle = bundle.findView(R.id.valvozo_income_minelastmonth_title) as TextView
    estimateNum = bundle.findView(R.id.valvozo_income_estimate_num) as TextView
    estimate = bundle.findView(R.id.valvozo_income_estimate) as TextView
    settleNum = bundle.findView(R.id.valvozo_income_settle_num) as TextView
    settle = bundle.findView(R.id.valvozo_income_settle) as TextView
    freezeNum = bundle.findView(R.id.valvozo_income_freeze_num) as TextView
    freeze = bundle.findView(R.id.valvozo_income_freeze_money) as TextView
    val details = bundle.findView(R.id.valvozo_income_mine_detail_title) as TextView
    // Chooses between the personal and the team order-details label, following the same type test
    // as the navigation below.
    details.text = if (type == 0) "个人订单详情" else "团队订单详情"
    details.setOnClickListener {
      //去个人订单列表 或者 团队收益列表
      if (type == 0) {
        details.startFragment(ROUTE_MEORDERS)
      } else {
        details.startFragment(ROUTE_MEINCOMETEAM)
      }
    }
    (bundle.findView(R.id.valvozo_income_mine_detail_arrow) as ImageView).setOnClickListener {
      //去个人订单列表 或者 团队收益列表
      if (type == 0) {
        // The arrow starts the fragment from the details view, so both taps go through the same
        // receiver and route.
        details.startFragment(ROUTE_MEORDERS)
      } else {
        details.startFragment(ROUTE_MEINCOMETEAM)
      }
    }
    // The tab indices are 0 for today, 1 for yesterday, 2 for this month and 3 for last month,
    // matching the branches in updateSelection.
    todayTitle.setOnClickListener {
      updateSelection(0, bundle)
    }
    yesterdayTitle.setOnClickListener {
      updateSelection(1, bundle)
    }
    thisMonthTitle.setOnClickListener {
      updateSelection(2, bundle)
    }
    lastMonthTitle.setOnClickListener {
      updateSelection(3, bundle)
    }
    // Re-applies the last chosen tab to the new holder. For example, if the user tapped this month
    // (2) before a rebind, the item opens showing the thisMonthProfit figures.
    updateSelection(selectIndex, bundle)
  }

  /**
   * Every position uses this one layout, so createView always gets the same view type.
   */
  override fun resolveViewType(bundle: PositionedDataWrapper<IncomeDetailsDto>): Int {
    return R.layout.valvozo_layout_item_income_details
  }

  private fun updateSelection(index: Int, bundle: ItemModel<IncomeDetailsDto>) {
    // The index is stored before the when runs. A value outside 0..3 is still kept, but no branch
    // matches it, so the views keep whatever text and styles they had.
    selectIndex = index
    when (selectIndex) {
      0 -> {
          todayTitle.setTextColor(getColor(R.color.valvozo_white))
          todayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_red_leftcorner_36)
          yesterdayTitle.setTextColor(getColor(R.color.valvozo_red))
          yesterdayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_top_bottom_red)
          thisMonthTitle.setTextColor(getColor(R.color.valvozo_red))
          thisMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_top_bottom_red)
          lastMonthTitle.setTextColor(getColor(R.color.valvozo_red))
          lastMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_stroke_red_rightcorner_36)
          // If todayProfit is null, the safe call yields null and toString() puts the text "null"
          // in the view. The amounts pass that null on to formatTo instead.
          estimateNum.text = bundle.data.todayProfit?.totalOrderNumber.toString()
          estimate.text = ExtensionsUtils.formatTo(bundle.data.todayProfit?.total, PRECISION)
          settleNum.text = bundle.data.todayProfit?.settleOrderNumber.toString()
          settle.text = ExtensionsUtils.formatTo(bundle.data.todayProfit?.settleProfit, PRECISION)
          freezeNum.text = bundle.data.todayProfit?.frozeOrderNumber.toString()
          freeze.text = ExtensionsUtils.formatTo(bundle.data.todayProfit?.frozeProfit, PRECISION)
      }
      1 -> {
          todayTitle.setTextColor(getColor(R.color.valvozo_red))
          todayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_stroke_red_leftcorner_36)
          yesterdayTitle.setTextColor(getColor(R.color.valvozo_white))
          // The middle tabs use a flat red colour when selected, while the end tabs (0 and 3)
          // switch to red rounded-corner drawables.
          yesterdayTitle.setBackgroundColor(getColor(R.color.valvozo_red))
          thisMonthTitle.setTextColor(getColor(R.color.valvozo_red))
          thisMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_top_bottom_red)
          lastMonthTitle.setTextColor(getColor(R.color.valvozo_red))
          lastMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_stroke_red_rightcorner_36)
        estimateNum.text = bundle.data.yesterdayProfit?.totalOrderNumber.toString()
        estimate.text = ExtensionsUtils.formatTo(bundle.data.yesterdayProfit?.total, PRECISION)
        settleNum.text = bundle.data.yesterdayProfit?.settleOrderNumber.toString()
        settle.text = ExtensionsUtils.formatTo(bundle.data.yesterdayProfit?.settleProfit, PRECISION)
        freezeNum.text = bundle.data.yesterdayProfit?.frozeOrderNumber.toString()
        freeze.text = ExtensionsUtils.formatTo(bundle.data.yesterdayProfit?.frozeProfit, PRECISION)
      }
      2 -> {
          todayTitle.setTextColor(getColor(R.color.valvozo_red))
          todayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_stroke_red_leftcorner_36)
          yesterdayTitle.setTextColor(getColor(R.color.valvozo_red))
          yesterdayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_top_bottom_red)
          thisMonthTitle.setTextColor(getColor(R.color.valvozo_white))
          // This is the same flat-colour style as yesterday, because this month is also a middle
          // tab with no rounded corners.
          thisMonthTitle.setBackgroundColor(getColor(R.color.valvozo_red))
          lastMonthTitle.setTextColor(getColor(R.color.valvozo_red))
          lastMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_stroke_red_rightcorner_36)
        estimateNum.text = bundle.data.thisMonthProfit?.totalOrderNumber.toString()
        estimate.text = ExtensionsUtils.formatTo(bundle.data.thisMonthProfit?.total, PRECISION)
        settleNum.text = bundle.data.thisMonthProfit?.settleOrderNumber.toString()
        settle.text = ExtensionsUtils.formatTo(bundle.data.thisMonthProfit?.settleProfit, PRECISION)
        freezeNum.text = bundle.data.thisMonthProfit?.frozeOrderNumber.toString()
        freeze.text = ExtensionsUtils.formatTo(bundle.data.thisMonthProfit?.frozeProfit, PRECISION)
      }
      3 -> {
          todayTitle.setTextColor(getColor(R.color.valvozo_red))
          todayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_stroke_red_leftcorner_36)
          yesterdayTitle.setTextColor(getColor(R.color.valvozo_red))
          yesterdayTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_top_bottom_red)
          thisMonthTitle.setTextColor(getColor(R.color.valvozo_red))
          thisMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_white_top_bottom_red)
          lastMonthTitle.setTextColor(getColor(R.color.valvozo_white))
          lastMonthTitle.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_red_rightcorner_36)
        // This branch reads lastMonthProfit the same way as the other three branches; only the
        // source block and the highlighted tab change.
        estimateNum.text = bundle.data.lastMonthProfit?.totalOrderNumber.toString()
        estimate.text = ExtensionsUtils.formatTo(bundle.data.lastMonthProfit?.total, PRECISION)
        settleNum.text = bundle.data.lastMonthProfit?.settleOrderNumber.toString()
        settle.text = ExtensionsUtils.formatTo(bundle.data.lastMonthProfit?.settleProfit, PRECISION)
        freezeNum.text = bundle.data.lastMonthProfit?.frozeOrderNumber.toString()
        freeze.text = ExtensionsUtils.formatTo(bundle.data.lastMonthProfit?.frozeProfit, PRECISION)
      }
    }
  }

}
