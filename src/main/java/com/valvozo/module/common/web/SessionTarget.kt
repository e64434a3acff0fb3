package com.valvozo.module.common.web

/**
 * What a Sonic session reports of the web view: its user agent. The session configuration
 * ([SonicConfigHolder.sessionAction]) may change it before the runtime is used.
 */
class SessionTarget(var userAgent: String) {
    companion object {
        fun defaultConfig(): SessionTarget = SessionTarget(System.getProperty("http.agent").orEmpty())
    }
}
