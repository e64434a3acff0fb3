/*
 * Wraps a SonicConfigHolder; only code in the same module can construct one.
 */
package com.valvozo.module.common.web

class SessionEvent internal constructor(private val delegate: SonicConfigHolder)
