/*
 * Wraps AgentWeb.back() as a function object taking an AgentWeb and returning Boolean, with one
 * shared instance held in the companion.
 */
package com.valvozo.module.common.web

import com.just.agentweb.AgentWeb

internal class AgentWebBackAction : Function1<AgentWeb, Boolean> {
    override fun invoke(agentWeb: AgentWeb): Boolean {
        return goBack(agentWeb)
    }

    fun goBack(agentWeb: AgentWeb): Boolean {
        return agentWeb.back()
    }

    companion object {
        val backAction: AgentWebBackAction = AgentWebBackAction()
    }
}
