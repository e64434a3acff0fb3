/*
 * Keeps session and config listener lists, with dispatchers that call every listener in insertion
 * order; destroy empties both lists.
 */
package com.valvozo.module.common.web

class WebListenerHub(val agentHolder: AgentHolder) {

    /**
     * Callers add listeners directly; a listener added twice is called twice per dispatch.
     */
    val sessionListeners = ArrayList<(SessionEvent) -> Unit>()
    val configListeners = ArrayList<(WebConfigurator) -> Unit>()

    // Forward each value to every registered listener
    val sessionDispatcher: (SessionEvent) -> Unit = { event -> sessionListeners.forEach { it(event) } }
    /**
     * The lists are read when each dispatch runs, so later additions are included.
     */
    val configDispatcher: (WebConfigurator) -> Unit = { configurator -> configListeners.forEach { it(configurator) } }

    /**
     * The dispatchers stay usable afterwards but call nothing until listeners are added again.
     */
    fun destroy() {
        sessionListeners.clear()
        configListeners.clear()
    }
}
