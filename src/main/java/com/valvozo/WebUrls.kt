package com.valvozo

import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import java.net.URLEncoder

/**
 * The H5 pages the app opens, on the server of the base URL setting (ApiClient.getBaseUrl()).
 */
object WebUrls {
    private fun page(path: String) = ApiClient.getBaseUrl() + "h5/" + path

    val agreementUrl: String get() = page("agreement")
    val privacyPolicyUrl: String get() = page("privacy")
    val guideUrl: String get() = page("guide")
    val incomeUrl: String get() = page("income/rules")
    val help2Url: String get() = page("income/help")

    fun getTaxUrl() = page("tax")
    fun getGdTaxUrl() = page("tax/gd")
    fun getQuestionsUrl() = page("questions")
    fun getRulesUrl() = page("rules")
    fun getActRulesUrl() = page("activity/rules")
    fun getInviteUrl() = page("invite")
    fun getChatUrl(isVip: Boolean) = page("chat?vip=" + if (isVip) 1 else 0)

    /** The download page carrying the user's invite code: the link and QR code of shares. */
    fun getEncodedUserInfo() =
        page("download?inviteCode=" + URLEncoder.encode(ApiInterface.userDetailInfo?.inviteCode.orEmpty(), "UTF-8"))
}
