/*
 * Passes a back press to AgentWeb.back() and returns its consumed flag.
 */
package com.valvozo.module.common.web

import com.just.agentweb.AgentWeb

internal object BackPressHandler : (AgentWeb)->Boolean {
    override fun invoke(agentWeb: AgentWeb): Boolean {
        return agentWeb.back()
    }
}
