/*
 * Holds a Postcard extension lambda that puts a fixed title string into navigation arguments.
 */
package com.valvozo.module.main.me.orders

import com.alibaba.android.arouter.facade.Postcard

object RewardRuleArgs {
    val instance: Postcard.() -> Unit = { setTitleArg() }

    private fun Postcard.setTitleArg() {
        withString("title", "奖励说明")
    }
}
