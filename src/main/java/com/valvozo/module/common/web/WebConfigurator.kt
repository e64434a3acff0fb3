/*
 * Lets callers add WebSettings and CommonBuilder actions to a WebConfigHolder without touching its
 * lists directly.
 */
package com.valvozo.module.common.web

import android.webkit.WebSettings
import com.just.agentweb.AgentWeb

/**
 * Web 配置到配置持有者
 * @param holder 配置持有者
 */
class WebConfigurator(private val holder: WebConfigHolder) {
    /** [WebSettings]配置，直接配置对象 */
    fun addSettings(addSettings: (WebSettings) -> Unit) {
        // Membership uses equals, which for lambdas is normally identity, so only the same
        // instance is skipped as a duplicate.
        if (addSettings !in holder.settingsActions) {
            holder.settingsActions.add(addSettings)
        }
    }

    /** [AgentWeb.CommonBuilder]构建，链式调用 */
    fun addCommonBuilder(builder: (AgentWeb.CommonBuilder) -> AgentWeb.CommonBuilder) {
        if (builder !in holder.commonBuilderActions) {
            holder.commonBuilderActions.add(builder)
        }
    }
}
