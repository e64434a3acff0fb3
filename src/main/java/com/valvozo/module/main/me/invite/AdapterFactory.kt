/*
 * Exposes one shared function object, ADAPTER_FACTORY, that returns Section.createEmpty() as a
 * SectionContract each time it is invoked.
 */
package com.valvozo.module.main.me.invite

import com.welmetro.recycler.Section
import com.welmetro.recycler.SectionContract

internal class AdapterFactory private constructor() : () -> SectionContract<*> {

    override fun invoke(): SectionContract<*> = Section.createEmpty()

    companion object {
        val ADAPTER_FACTORY = AdapterFactory()
    }
}
