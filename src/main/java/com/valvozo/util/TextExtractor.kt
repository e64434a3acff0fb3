/*
 * Finds the first word wrapped in the same currency symbol on both ends, such as ¥abc¥. Failing
 * that, it finds the text after 这句话. If neither matches, it returns an empty string.
 */
package com.valvozo.util

import java.util.regex.Pattern

/**
 * 查找指定文本中含有特殊字符(口令”)的文字
 * @return 如果找到多个，只返回第一个；如果找不到，返回空串
 */
fun extractMarkedText(text: String?): String {
    if (text == null) return ""
    //商品口令关键词概括
    val p = Pattern.compile("([¢₳€₴$£¥￥])\\w+\\1")
    val m = p.matcher(text)
    if (m.find()) {
        return m.group()
    } else {
        // {13}? still takes exactly 13 characters, and 后 must follow them directly.
        val p1 = Pattern.compile("(?<=这句话).{13}?(?=后)")
        val m1 = p1.matcher(text)
        if (m1.find()) {
            return m1.group()
        }
    }
    return ""
}
