package com.valvozo.module.common.web

import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicSessionConfig

/**
 * Setters are private, so only this class can replace the builders or session action.
 */
internal class SonicConfigHolder {
    // Defaults leave the builders unchanged and do nothing with the session target
    var configBuilder: SonicConfig.Builder.() -> SonicConfig.Builder = { this }
        private set
    var sessionConfigBuilder: SonicSessionConfig.Builder.() -> SonicSessionConfig.Builder = { this }
        private set
    var sessionAction: SessionTarget.() -> Unit = { }
        private set
}
