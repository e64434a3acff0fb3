/*
 * Starts the fluent setup of an AgentWeb page for a fragment. createContainer packs the fragment's
 * lifecycle owner, builder and root view into an AgentHolder. bind then points that holder at the
 * child view with the given id and wraps the result in AgentWebConfigBuilder.
 */
package com.valvozo.module.common.web

import androidx.fragment.app.Fragment
import com.just.agentweb.AgentWeb

object AgentWebBinder {
    fun bind(fragment: Fragment, id: Int): AgentWebConfigBuilder {
        return createContainer(fragment).bindContainer(id).run {
            AgentWebConfigBuilder(this)
        }
    }

    fun createContainer(fragment: Fragment): WebContainerBinder {
        // viewLifecycleOwner throws while the fragment has no view, so this must run after the
        // view is created.
        val lifecycleOwner = fragment.viewLifecycleOwner
        val builder = AgentWeb.with(fragment)
        // The root view is fetched later through the lambda, because requireView fails before the
        // view exists.
        val holder = AgentHolder(lifecycleOwner, builder, { fragment.requireView() })
        return WebContainerBinder(holder)
    }
}
