/*
 * Binds one balance-change row in one of three list styles chosen by the constructor's type: 0 and
 * any unlisted value use the withdraw layout, 1 the ttly variant, and 2 the income layout. The
 * same type then decides which DTO fields fill the status and amount views, and whether balance,
 * name and account are shown.
 */
package com.valvozo.fans

import android.widget.TextView
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.RecordItemDto

class WithdrawRecordItem(private val type: Int?) : AbstractItemBinder<RecordItemDto>() {

    override fun createView(params: ItemContext) = params.createViewHolder(params.viewType)

    override fun resolveViewType(bundle: PositionedDataWrapper<RecordItemDto>): Int = when(type) {
        0->R.layout.valvozo_layout_item_withdraw_record_list
        1->R.layout.valvozo_layout_item_withdraw_record_list_ttly
        2->R.layout.valvozo_layout_item_income_record_list
        else-> R.layout.valvozo_layout_item_withdraw_record_list
    }
    override fun bindItem(bundle: ItemModel<RecordItemDto>) {
        // The safe call leaves this view untouched when findView yields null.
        bundle.findView<TextView>(R.id.valvozo_withdraw_desc)?.let {
            it.text = bundle.data.withdrawType
        }
        bundle.findView<TextView>(R.id.valvozo_withdraw_record_time).let {
            it.text = bundle.data.createTime
        }
        val statusView = bundle.findView<TextView>(R.id.valvozo_withdraw_status)
        // Type 2 shows desc as the status; all other types show withdrawResult, which the
        // signed-amount branch below may overwrite.
        if (type == 2) {
            statusView.text = bundle.data.desc
        }else {
            statusView.text = bundle.data.withdrawResult
        }
        val amountView = bundle.findView<TextView>(R.id.valvozo_withdraw_record_amount)
        if (type == 2) {
            amountView.text = bundle.data.changeAmount.toString()
        }else if (type == 0) {
            amountView.text = bundle.data.changeAmount.toString()
        }else {
            // Here type is 1, null or any other value. A zero amount shows as "0". changeType 7
            // replaces the status with the refund text and prefixes +, and any other change type
            // prefixes -, e.g. 12.5 becomes "-12.5". The available balance is shown in all these
            // cases.
            if (bundle.data.changeAmount == 0.0) {
                amountView.text = 0.toString()
            }else {
                if (bundle.data.changeType == 7) {
                    statusView.text = "提现失败退款"
                    amountView.text = "+${bundle.data.changeAmount}"
                }else {
                    amountView.text = "-${bundle.data.changeAmount}"
                }
            }
            bundle.findView<TextView>(R.id.valvozo_withdraw_record_balance).let {
                it.text = "余额：" + bundle.data.availableAmount.toString()
            }
            // Only type 1 fills the name and account views.
            if (type == 1) {
                bundle.findView<TextView>(R.id.valvozo_withdraw_record_name).let {
                    it.text = bundle.data.name
                }
                bundle.findView<TextView>(R.id.valvozo_withdraw_record_account).let {
                    it.text = bundle.data.account
                }
            }
        }

    }
}
