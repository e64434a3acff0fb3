/*
 * Carries an AgentWeb builder, optional lifecycle owner and root-view supplier; viewGetter picks
 * the container ViewGroup, by default by casting the root.
 */
package com.valvozo.module.common.web

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.just.agentweb.AgentWeb

class AgentHolder(
    val lifecycleOwner: LifecycleOwner?,
    val builder: AgentWeb.AgentBuilder,
    val container: ()->View,
    var viewGetter: (View) -> ViewGroup = IdentityViewGetter
)
