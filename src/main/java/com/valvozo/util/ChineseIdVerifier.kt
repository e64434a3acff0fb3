/*
 * Checks an 18-character resident identity number in this order: shape, region prefix, birth date,
 * then check character. It returns a failed result carrying the message of the first check that
 * fails, or a passing result with an empty message.
 */
package com.valvozo.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 居民身份证号码（18位，GB 11643）校验：格式、省级行政区划代码、出生日期与末位校验码。
 */
object ChineseIdVerifier {
    private val provinces = setOf(
        11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
        41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91
    )
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val checkCodes = "10X98765432"

    fun verify(id: String): ChineseIdentityCardVerificationResult {
        // Surrounding spaces are dropped, and a lower-case x is taken as X.
        val number = id.trim().uppercase(Locale.ROOT)
        if (!number.matches(Regex("\\d{17}[\\dX]"))) return failure("身份证号码应为18位")
        if (number.substring(0, 2).toInt() !in provinces) return failure("身份证号码地区码不正确")
        if (!isBirthday(number.substring(6, 14))) return failure("身份证号码出生日期不正确")
        // Each of the first 17 digits is multiplied by its weight; a sum of 200, for example,
        // gives 200 % 11 = 2, so the last character must be checkCodes[2], which is 'X'.
        val sum = (0 until 17).sumOf { (number[it] - '0') * weights[it] }
        if (checkCodes[sum % 11] != number[17]) return failure("身份证号码校验位不正确")
        return ChineseIdentityCardVerificationResult(true, "")
    }

    private fun isBirthday(text: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.ROOT).apply { isLenient = false }
        val date = try {
            format.parse(text)
        } catch (e: ParseException) {
            null
        } ?: return false
        // Non-lenient parsing rejects impossible days such as a 30th of February; a year before
        // 1900 or a date after now also fails.
        return text.substring(0, 4).toInt() >= 1900 && !date.after(Date())
    }

    private fun failure(msg: String) = ChineseIdentityCardVerificationResult(false, msg)
}
