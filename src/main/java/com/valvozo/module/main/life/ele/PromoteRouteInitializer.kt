/*
 * Acts as a (Postcard) -> Unit that adds Platform2.ELM's value under the "platform" key on the
 * promotion route's postcard.
 */
package com.valvozo.module.main.life.ele

import com.alibaba.android.arouter.facade.Postcard
import com.valvozo.module.common.Platform2

/**
 * 推广页路由参数
 */
object PromoteRouteInitializer : (Postcard) -> Unit {
    override fun invoke(postcard: Postcard) {
        postcard.applyPlatform()
    }

    fun Postcard.applyPlatform() {
        withString("platform", Platform2.ELM.value)
    }
}
