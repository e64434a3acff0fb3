package com.valvozo.module.main.life.meituan

import android.content.Intent

/**
 * resolveIntent always returns null, so this always returns an ACTION_VIEW intent with no package.
 */
fun browserIntent(): Intent {
    return resolveIntent(
        "com.android.browser",
        "com.vivo.browser",
        "com.huawei.browser",
    ) ?: Intent(Intent.ACTION_VIEW)
}

// No package is resolved here; callers fall back to a plain VIEW intent.
fun resolveIntent(vararg packageNames: String): Intent? {
    return null
}
