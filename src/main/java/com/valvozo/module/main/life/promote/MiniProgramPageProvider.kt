/*
 * Supplies a new empty recycler section each time it is invoked as a function.
 */
package com.valvozo.module.main.life.promote

import com.welmetro.recycler.Section
import com.welmetro.recycler.SectionContract

object MiniProgramPageProvider : () -> SectionContract<*> {
    override fun invoke() = Section.createEmpty()
}
