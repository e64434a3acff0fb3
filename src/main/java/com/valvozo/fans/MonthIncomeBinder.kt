/*
 * Binds monthly income records into list rows and opens a details dialog when a row is tapped.
 * resolveViewType returns the row layout id as the view type, and createView passes that type back
 * to create the holder. bindItem fills date, description and profit, shows the withdraw time only
 * when it is present, and attaches a click listener that keeps the row's item. On tap the listener
 * inflates a dialog layout with profit, tax and withdraw figures and shows it through
 * CommonDialog.
 */
package com.valvozo.fans

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.MonthIncomeDto
import com.zx.common.dialog.CommonDialog

class MonthIncomeBinder : AbstractItemBinder<MonthIncomeDto>() {
  override fun createView(params: ItemContext): ItemViewHolder {
    val viewHolder = params.createViewHolder(params.viewType)
    return viewHolder
  }

  override fun bindItem(item: ItemModel<MonthIncomeDto>) {
    item.findView<TextView>(R.id.valvozo_month_income_date).text = item.data.time
    item.findView<TextView>(R.id.valvozo_month_income_desc).text = item.data.desc
    item.findView<TextView>(R.id.valvozo_month_income_profit).text = item.data.profit
    item.findView<TextView>(R.id.valvozo_month_income_withdraw_time).apply {
      text = item.data.withdrawTime
      // A null or empty withdraw time hides the line with GONE, so it takes no space in the row.
      visibility = if (!item.data.withdrawTime.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
    // Bound rows receive a new listener each time, so a tap always reads the item most recently
    // bound to that row.
    item.findView<View>(R.id.valvozo_month_income_layout)
        .setOnClickListener(DetailsClickListener(item))

  }

  override fun resolveViewType(wrapper: PositionedDataWrapper<MonthIncomeDto>): Int {
    return R.layout.valvozo_layout_item_income_month_list
  }

  private class DetailsClickListener(private val item: ItemModel<MonthIncomeDto>) : View.OnClickListener{
    override fun onClick(view: View) {
      // Inflated without a parent on every tap, so each dialog gets fresh views filled from the
      // current item.
      val layout = LayoutInflater.from(view.context)
          .inflate(R.layout.valvozo_dialog_month_income_details, null)
      layout.findViewById<TextView>(R.id.valvozo_dialog_month_income_details_profit).apply {
        text = item.data.profit
      }

      layout.findViewById<TextView>(R.id.valvozo_dialog_month_income_details_tax).apply {
        text = item.data.tax
      }

      layout.findViewById<TextView>(R.id.valvozo_dialog_month_income_details_withdraw).apply {
        text = item.data.withdraw
      }

      // The dialog is built, handed the details button and shown, and only then made cancelable by
      // a touch outside.
      CommonDialog.create(view.context, layout, CommonDialog.getDefaultThemeId())
          .setViewClickListener(
              layout.findViewById<View>(R.id.valvozo_dialog_month_income_details_btn)
          )
          .showForDuration(-1)
          .setCanceledOnTouchOutside(true)
    }

  }

}
