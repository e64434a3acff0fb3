/*
 * Holds suspend handlers for sharing; only enabledHandler and textHandler are reassignable, and
 * the others stay no-ops.
 */
package com.valvozo.share

class ShareCallbackInternal {
    val targetToggleHandler: suspend ShareTarget.(Boolean) -> Unit = { }
    var enabledHandler: suspend (Boolean) -> Unit = { _ -> }
    val confirmHandler: suspend (Boolean) -> Unit = { _ -> }
    val dismissHandler: suspend () -> Unit = { }
    var textHandler: suspend () -> CharSequence? = { null }
}
