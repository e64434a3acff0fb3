package com.valvozo.module.main.me.invite

import com.welmetro.recycler.n
import com.welmetro.recycler.p

/**
 * Stateless, so the single ADAPTER_FACTORY instance can be shared by all callers.
 */
internal class AdapterFactory private constructor() : () -> p<*> {

    override fun invoke(): p<*> = n.Na()

    companion object {
        val ADAPTER_FACTORY = AdapterFactory()
    }
}
