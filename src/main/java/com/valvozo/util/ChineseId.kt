/*
 * Lets any String be checked as a Chinese identity number by delegating to ChineseIdVerifier.
 */
package com.valvozo.util

fun String.verifyChineseID(): ChineseIdentityCardVerificationResult {
    return ChineseIdVerifier.verify(this)
}
