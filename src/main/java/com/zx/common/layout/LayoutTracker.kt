/*
 * Keeps a list of trackers in the companion, shared by all instances; destroy clears a tracker's
 * tag and removes it from that list.
 */
package com.zx.common.layout

class LayoutTracker {

    private var tag: Any? = null

    fun destroy() {
        tag = null
        fetchInstances().remove(this)
    }

    companion object {

        private val trackedInstances by lazy { ArrayList<LayoutTracker>() }

        private val storage by lazy { LinkedHashMap<String, Any>() }

        private fun fetchInstances(): MutableList<LayoutTracker> = trackedInstances

    }
}
