package com.valvozo.util

/**
 * Delegates to ChineseIdVerifier, passing the receiver string unchanged.
 */
fun String.verifyChineseID(): VerificationResult {
    return ChineseIdVerifier.verify(this)
}
