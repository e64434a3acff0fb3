/*
 * Exposes only the text and enabled setters, writing each handler straight into the shared
 * ShareCallbackInternal.
 */
package com.valvozo.share

class ShareCallbackFacade(private val callbackInternal: ShareCallbackInternal) {
    fun setTextCallback(callback: suspend () -> CharSequence) {
        callbackInternal.textHandler = callback
    }

    fun setEnabledCallback(callback: suspend (Boolean) -> Unit) {
        callbackInternal.enabledHandler = callback
    }
}
