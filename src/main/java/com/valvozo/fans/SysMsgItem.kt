/*
 * Binds one system message row with title, body and time, and makes the whole row open the team
 * income page when tapped.
 */
package com.valvozo.fans

import android.widget.TextView
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.MsgItem
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

class SysMsgItem :AbstractItemBinder<MsgItem>() {

    override fun createView(params: ItemContext) = params.createViewHolder(params.viewType)

    override fun resolveViewType(bundle: PositionedDataWrapper<MsgItem>): Int = R.layout.valvozo_layout_item_sys_msg_list

    override fun bindItem(bundle: ItemModel<MsgItem>) {
        bundle.findView<TextView>(R.id.valvozo_sys_msg_title).let {
            it.text = bundle.data.title
        }
        bundle.findView<TextView>(R.id.valvozo_sys_msg_desc).let {
            // Turns each literal backslash-n pair in the content into a real line break; a null
            // content leaves the body text null.
            it.text = bundle.data.content?.replace("\\n","\n")
        }
        bundle.findView<TextView>(R.id.valvozo_sys_msg_time).let {
            it.text = bundle.data.createTime
        }
        // The listener is set again on every bind, and every message opens the same route whatever
        // its content; the click lambda carries the Debounce(1000L) annotation.
        bundle.holder.itemView.setOnClickListener @Debounce(1000L) {
            it.startFragment("/valvozo/module/main/me/activity/income/team")
        }
    }
}
