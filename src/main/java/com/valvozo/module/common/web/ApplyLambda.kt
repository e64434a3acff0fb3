/*
 * Asks UpdateHelper to try showing an update for the given fragment, passing true.
 */
package com.valvozo.module.common.web

import com.valvozo.module.main.home.update.UpdateHelper
import com.zx.common.base.FragmentBase

@Suppress("unused")
internal suspend fun applyUpdate(fragment: FragmentBase) {
    UpdateHelper.tryShowUpdate(fragment, true)
}
