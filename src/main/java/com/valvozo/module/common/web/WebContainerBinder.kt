/*
 * Points the holder's viewGetter at the child with the given id, then passes the holder on to
 * WebListenerHub.
 */
package com.valvozo.module.common.web

import android.view.ViewGroup

class WebContainerBinder(
    private val agentHolder: AgentHolder
) {
    fun bindContainer(
        id: Int
    ): WebListenerHub {
        agentHolder.viewGetter = { view ->
            view.findViewById<ViewGroup>(id)
        }
        return WebListenerHub(agentHolder)
    }
}
