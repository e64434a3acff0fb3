/*
 * Binds one sign-in record row, showing the sign time as given and the amount with a leading plus
 * sign.
 */
package com.valvozo.fans

import android.widget.TextView
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.SignRecord

class SignRecordItem :AbstractItemBinder<SignRecord>() {

    override fun createView(params: ItemContext) = params.createViewHolder(params.viewType)

    override fun resolveViewType(bundle: PositionedDataWrapper<SignRecord>): Int = R.layout.valvozo_layout_item_sign_record_list

    override fun bindItem(bundle: ItemModel<SignRecord>) {
        bundle.findView<TextView>(R.id.valvozo_sign_time).let {
            it.text = bundle.data.signTime
        }
        bundle.findView<TextView>(R.id.valvozo_sign_income).let {
            // The plus is prepended to signAmount.toString() unconditionally; e.g. an amount that
            // prints as 5 shows as "+5".
            it.text = "+"+bundle.data.signAmount.toString()
        }
    }
}
