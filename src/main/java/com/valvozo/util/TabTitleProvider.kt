/*
 * Supplies a tab's title by position, and the title may be null.
 */
package com.valvozo.util

interface TabTitleProvider {
    fun getTabTitle(position: Int): CharSequence?
}
