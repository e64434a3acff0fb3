/*
 * Builds a Postcard lambda that passes the captured sessionId as a string extra.
 */
package com.fenvevan.yangpijuan.android.module.login

import com.alibaba.android.arouter.facade.Postcard

internal fun SessionPostcard(sessionId: String): Postcard.() -> Unit {
    return {
        withString("sessionId", sessionId)
    }
}
