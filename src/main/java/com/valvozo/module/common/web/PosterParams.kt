/*
 * Carries the settings for drawing a poster: background URL, layout, text fields and QR code
 * placement.
 */
package com.valvozo.module.common.web

data class PosterParams(
    var layout: Int?,
    private val qrCode: String?,
    val bgUrl: String,
    val inviteCode: String?,
    val desc: String?,
    val type: String?,
    val dialogTitle: String?,
    val qrPos: QrPosition?
)
