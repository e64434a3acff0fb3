/*
 * Binds an order-summary card: a pay amount that is always shown, and an order count and reward
 * amount that are each masked or shown according to a stored boolean flag. The mode chooses
 * whether the "my" or "team" keys and labels are used, and the type chooses the reward label.
 * Tapping a flag icon flips the stored flag, redraws that title's icon and value, and posts on the
 * sum-show-flag channel of AppEventHub.
 */
package com.valvozo.fans

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.OrderSumDto
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.createSpProperty
import com.zx.common.utils.getSpValue
import com.zx.common.utils.openStore
import com.zx.common.utils.setSpValue

class OrdersSumItem(private var mode: Int, private var type: Int) : AbstractItemBinder<OrderSumDto>() {

    /**
     * The view type is the layout id returned by resolveViewType, passed straight to
     * createViewHolder.
     */
    override fun createView(params: ItemContext): ItemViewHolder = params.createViewHolder(params.viewType)

    @SuppressLint("SetTextI18n")
    override fun bindItem(bundle: ItemModel<OrderSumDto>) {
        // Worked example: mode 1 reads show_my_orders_sum and show_my_income_sun, while any other
        // mode, such as 2, reads show_team_orders_sum and show_team_income_sun.
        val totalSpKey = if (mode == 1) "show_my_orders_sum" else "show_team_orders_sum"
        val rewardSpKey = if (mode == 1) "show_my_income_sun" else "show_team_income_sun"; // 我的，团队
        val totalTitleView = bundle.findView<TextView>(R.id.valvozo_orders_total_title).apply {
            text = if (mode == 1) "订单总数" else "奖励笔数"
            setFlagDrawable(this, getSpValue(showFlag(totalSpKey)))
        }
        bundle.findView<View>(R.id.valvozo_orders_total_falg).setOnClickListener {
            // The new state is derived from storage rather than from the view, so it stays right
            // even if another card with the same mode flipped the same key first.
            val showState = !getSpValue(showFlag(totalSpKey)) // 取反
            setSpValue(showFlag(totalSpKey), showState)
            totalTitleView.let { view -> setFlagDrawable(view, showState) }
            showTotal(bundle, showState)
            // An empty string is posted only as a signal to subscribers of this channel.
            AppEventHub.get().with("event_change_sum_show_flag", String::class.java)
                .post("")
        }
        val rewardTitileView = bundle.findView<TextView>(R.id.valvozo_orders_reward_title).apply {
            // Worked example: mode 1 with type 3, or any other mode with type 10, gets the
            // entry-amount label, and every other combination gets an estimate label.
            text = if (mode == 1) {
                if (type == 3) {
                    "入账金额"
                } else {
                    "预估收入"
                }
            } else {
                if (type == 10) {
                    "入账金额"
                } else {
                    "预估奖励"
                }
            }
            setFlagDrawable(this, getSpValue(showFlag(rewardSpKey)))
        }
        bundle.findView<View>(R.id.valvozo_orders_reward_falg).setOnClickListener {
            val showState = !getSpValue(showFlag(rewardSpKey))
            setSpValue(showFlag(rewardSpKey), showState)
            rewardTitileView.let { view -> setFlagDrawable(view, showState) }
            showReward(bundle, showState)
            AppEventHub.get().with("event_change_sum_show_flag", String::class.java)
                .post("")
        }
        bundle.findView<TextView>(R.id.valvozo_orders_pay).text =
            ExtensionsUtils.formatTo(bundle.data.payAmount, 3)
        // The initial state is read here, after the listeners are set, so a fresh bind always
        // reflects the stored flags.
        showTotal(bundle, getSpValue(showFlag(totalSpKey)))
        showReward(bundle, getSpValue(showFlag(rewardSpKey)))
    }

    private fun showTotal(bundle: ItemModel<OrderSumDto>, shoeState: Boolean) {
        // The count is masked as "*" when hidden; otherwise orderNumber is converted with a string
        // template.
        bundle.findView<TextView>(R.id.valvozo_orders_total)
            .apply { text = if (shoeState) "${bundle.data.orderNumber}" else "*" }
    }

    private fun showReward(bundle: ItemModel<OrderSumDto>, shoeState: Boolean) {
        bundle.findView<TextView>(R.id.valvozo_orders_reward).apply {
            // The profit goes through the same formatTo call with 3 as the pay amount.
            text = if (shoeState) ExtensionsUtils.formatTo(bundle.data.profit, 3) else "*"
        }
    }

    /**
     * Sets only the right-hand compound drawable; the zeros clear the left, top and bottom
     * drawables.
     */
    private fun setFlagDrawable(view: TextView, show: Boolean) {
        view.apply {
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (show) R.drawable.valvozo_show_flag else R.drawable.valvozo_hide_flag,
                0
            )
        }
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<OrderSumDto>): Int =
        R.layout.valvozo_layout_item_orders_sum

    /** The stored show/hide flag under [key] in the default store, true when absent. */
    private fun showFlag(key: String) = openStore().createSpProperty({ key }, { true })
}
